/*
 * Turns each drag event into a whole percentage from 0 to 100 along one axis of the touched area.
 * It stores that percentage in the shared state and reports it tagged "change".
 */
package com.ixlerio.hdylight.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ProgressBarChange(
    private val direction: Boolean,
    private val progress: MutableState<Int>,
    private val scope: PointerInputScope,
    private val onProgress: (String, Int) -> Unit
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        if (direction) {
            // Vertical: bottom edge is 0, top edge is 100
            progress.value = ((1.0 - (change.position.y / scope.size.height)) * 100).toInt()
        } else {
            // For example, x = 150 on a 300-wide area gives 50, and toInt drops any fraction.
            progress.value = ((change.position.x / scope.size.width) * 100).toInt()
        }

        // Drags past either edge are clamped here.
        if (progress.value > 100) {
            progress.value = 100
        } else if (progress.value < 0) {
            progress.value = 0
        }

        onProgress.invoke("change", progress.value)
    }
}
