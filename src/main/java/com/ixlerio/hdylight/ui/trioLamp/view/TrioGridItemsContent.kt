/*
 * Draws one cell of a scene grid, an icon over a centred label, and reports a tap to
 * TrioSceneViewModel. The value at the cell's index is read as a number and used as the label's
 * string resource id. The view model supplies the icon and receives the selection, both keyed by
 * that index and the light type. TrioSceneShowScenesItem builds a fresh TrioGridItemsContent for
 * each call.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioSceneViewModel

// Grid item content: scene icon with its name; a click selects the scene.
class TrioGridItemsContent(
    private val items: Array<out Any?>,
    private val viewModel: TrioSceneViewModel,
    private val lightType: Int
) {
    /**
     * Draws the cell for index i, which must lie within items.
     */
    @Composable
    fun invoke(scope: LazyGridItemScope, i: Int) {
        val item = items[i]
        // The cast throws if the entry is null or not a Number.
        val scene = (item as Number).toInt()
        Column(
            Modifier
                .width(ResizeUtil.getInstance().getWidth(60f))
                .clickable {
                    // Sends the resource id, the grid index and the light type together.
                    viewModel.updateSelectScene(scene, i, lightType)
                        },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The icon is looked up by grid index and light type, not by the resource id.
            Image(
                painterResource(viewModel.getSceneIcon(i, lightType)),
                contentDescription = null,
                Modifier
                    .size(ResizeUtil.getInstance().getWidth(60f))
            )
            // The label is as wide as the cell and the icon, so centred text sits under the icon.
            Text(
                text = stringResource(scene),
                modifier = Modifier
                    .padding(top = ResizeUtil.getInstance().getWidth(10f))
                    .width(ResizeUtil.getInstance().getWidth(60f)),
                color = Color.White,
                fontSize = ResizeUtil.getInstance().getTextSize(14f),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** One scene of a light's scene grid, drawn by TrioGridItemsContent. */
@Composable
fun LazyGridItemScope.TrioSceneShowScenesItem(
    items: Array<out Any?>,
    viewModel: TrioSceneViewModel,
    lightType: Int,
    index: Int
) = TrioGridItemsContent(items, viewModel, lightType).invoke(this, index)
