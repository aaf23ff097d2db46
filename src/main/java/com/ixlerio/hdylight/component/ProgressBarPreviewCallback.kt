/*
 * Accepts each progress event and ignores it, giving previews a callback that does nothing.
 */
package com.ixlerio.hdylight.component

internal object ProgressBarPreviewCallback : (String, Int) -> Unit {
    override fun invoke(type: String, progress: Int) {
        when (type) {
            "onDragEnd" -> {}
            "onDragCancel" -> {}
            "change" -> {}
        }
    }
}
