/*
 * Reports the stored progress tagged "onDragEnd" when a drag finishes, without changing the value.
 */
package com.ixlerio.hdylight.component

import androidx.compose.runtime.MutableState

internal class ProgressBarDragEnd(private val onProgress: (String, Int) -> Unit, private val progress: MutableState<Int>) :
    () -> Unit {
    override fun invoke() {
        println("onDragEnd")
        onProgress.invoke("onDragEnd", progress.value)
    }
}
