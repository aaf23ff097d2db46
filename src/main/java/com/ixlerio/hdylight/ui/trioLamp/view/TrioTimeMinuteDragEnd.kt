/*
 * Drag-end callback that only prints a log line and changes no state.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

object TrioTimeMinuteDragEnd : Function0<Unit> {
    override fun invoke() {
        println("onDragEnd ")
    }

}
