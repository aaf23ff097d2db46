package com.ixlerio.hdylight.ui.userManual

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class PreviousPageAction(
    val selectPageIndex: Ref.ObjectRef<MutableState<Int>>,
    val pages: Array<Int>,
) : Function0<Unit> {
    override operator fun invoke() {
        // Going back from the first page wraps to the last, so with 4 pages index 0 becomes 3.
        if (selectPageIndex.element.value == 0) {
            selectPageIndex.element.value = pages.size - 1
        } else {
            --selectPageIndex.element.value
        }
    }
}
