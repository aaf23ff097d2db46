/*
 * Moves the shared selected-page index forward by one and wraps past the last page back to page
 * zero.
 */
package com.ixlerio.hdylight.ui.userManual

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class NextPageAction(
    private val selectPageIndex: Ref.ObjectRef<MutableState<Int>>,
    private val pages: Array<Int>,
) : Function0<Unit> {
    override operator fun invoke() {
        // The index can equal pages.size for a moment here; with three pages, 2 becomes 3 and is
        // then reset to 0.
        selectPageIndex.element.value = selectPageIndex.element.value + 1
        // Wrap around to the first page after the last one
        if (selectPageIndex.element.value == pages.size) {
            selectPageIndex.element.value = 0
        }
    }
}
