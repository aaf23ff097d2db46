/*
 * Turns vertical drag movement into one-step changes of the selected minute, wrapping around the
 * mins array. Movement builds up in the shared minY ref, which the drag-start handler sets back to
 * zero.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.ixlerio.common.util.ResizeUtil

import kotlin.jvm.internal.Ref

class TrioTimeMinuteDrag(
    private val minY: Ref.FloatRef,
    private val selectMin: MutableState<Int>,
    private val mins: Array<String>
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        minY.element += dragAmount.y
        // The threshold is 36dp. For example, -50dp built up upward moves the minute forward one
        // and adds 36dp back, leaving -14dp. Going forward from the last index wraps to 0.
        if (minY.element > ResizeUtil.instance.getDpToPx(36F)) {
            // 滚动刻度
            selectMin.value -= 1
            if (selectMin.value == -1) {
                selectMin.value = mins.size - 1
            }
            // 重置动画参数
            minY.element -= ResizeUtil.instance.getDpToPx(36F).toFloat()
        } else if (minY.element < -ResizeUtil.instance.getDpToPx(36F)) {
            selectMin.value += 1
            if (selectMin.value == mins.size) {
                selectMin.value = 0
            }
            minY.element += ResizeUtil.instance.getDpToPx(36F).toFloat()
        }
    }
}
