package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioSceneViewModel

// List item content: shows the scene selectors for light types 1 and 0.
class TrioItemsContent(private val items: Array<Any?>, private val viewModel: TrioSceneViewModel) {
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
