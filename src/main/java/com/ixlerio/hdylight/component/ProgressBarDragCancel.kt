/*
 * Reports the stored progress tagged "onDragCancel" when a drag is cancelled, without changing the
 * value.
 */
package com.ixlerio.hdylight.component

import androidx.compose.runtime.MutableState

internal class ProgressBarDragCancel(
    private val onProgress: (String, Int) -> Unit,
    private val progress: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        println("onDragCancel")
        onProgress.invoke("onDragCancel", progress.value)
    }
}
