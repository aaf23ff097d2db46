/*
 * Turns vertical drag movement into one-step changes of the selected hour, wrapping around the
 * hours array in both directions. Movement builds up in the shared hourY ref, which the drag-start
 * handler sets back to zero.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.ixlerio.common.util.ResizeUtil

import kotlin.jvm.internal.Ref

class TrioTimeHourDrag(
    private val hourY: Ref.FloatRef,
    private val selectHour: MutableState<Int>,
    private val hours: Array<String>
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(
        change: PointerInputChange,
        dragAmount: Offset
    ) {
        hourY.element += dragAmount.y
        // The threshold is 36dp. For example, 40dp built up downward moves the hour back one and
        // subtracts 36dp, leaving 4dp. Going back from 0 wraps to the last index, and each event
        // moves at most one step.
        if (hourY.element > ResizeUtil.instance.getDpToPx(36F)) {
            // 滚动刻度
            selectHour.value -= 1
            if (selectHour.value == -1) {
                selectHour.value = hours.size - 1
            }
            // 重置动画参数
            hourY.element -= ResizeUtil.instance.getDpToPx(36F).toFloat()
        } else if (hourY.element < -ResizeUtil.instance.getDpToPx(36F)) {
            selectHour.value += 1
            if (selectHour.value == hours.size) {
                selectHour.value = 0
            }
            hourY.element += ResizeUtil.instance.getDpToPx(36F).toFloat()
        }
    }
}
