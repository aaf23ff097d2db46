package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioSceneViewModel

// List item content: shows the scene selectors for light types 1 and 0.
class TrioItemsContent(private val items: Array<out Any?>, private val viewModel: TrioSceneViewModel) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // The item must be a Number, or this cast throws.
        val scene = (item as Number).toInt()
        // Emission order is fixed: the light type 1 selector comes first, then type 0.
        TrioSelectSceneView(viewModel,1)
        TrioSelectSceneView(viewModel,0)
    }
}

/** The scene page's single list item: the upper and side light cards, drawn by TrioItemsContent. */
@Composable
fun LazyItemScope.TrioScenePageItem(items: Array<out Any?>, viewModel: TrioSceneViewModel) =
    TrioItemsContent(items, viewModel).invoke(this, 0)
