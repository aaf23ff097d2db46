/*
 * Drag-cancel callback that only prints a log line and changes no state.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

object TrioTimeHourDragCancel : Function0<Unit> {
    override fun invoke() {
        println("onDragCancel ")
    }

}
