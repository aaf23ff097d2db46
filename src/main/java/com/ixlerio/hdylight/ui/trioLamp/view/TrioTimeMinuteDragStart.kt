/*
 * Drag-start callback that logs the touch position and zeroes the shared minute drag total, so
 * each gesture starts fresh.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.ui.geometry.Offset

import kotlin.jvm.internal.Ref

class TrioTimeMinuteDragStart(private val minY: Ref.FloatRef) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        println("onDragStart = $offset")
        minY.element = 0f
    }

}
