/*
 * Drag-start callback that logs the touch position and zeroes the shared hour drag total, so each
 * gesture counts from zero.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.ui.geometry.Offset

import kotlin.jvm.internal.Ref

class TrioTimeHourDragStart(private val hourY: Ref.FloatRef) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        println("onDragStart = $offset")
        hourY.element = 0f
    }

}
