/*
 * Draws a horizontal row of tab buttons in a lazy list and keeps the current selection in the view
 * model. Each item reads viewModel.selectButton to choose its background, icon and text colour, so
 * a change to that value recolours the whole row. A click writes the new index into that state and
 * also passes it to updateSelectButton.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

class SelectButtonRow(
    private val buttons: Array<String>,
    private val viewModel: SconcesLampViewModel,
    private val icons: Array<Int>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Items are identified by their label: buttons.indexOf(s) returns the first match, so
        // duplicate labels all map to the first index. selectButton.value must stay a valid index
        // into buttons, or the selection check fails.
        lazyRow.items(buttons.size) { i ->
            val s = buttons[i]
            // Every item gets 16 units of scaled start padding. Only the item whose label equals
            // the R.string.time text also gets 16 units of end padding.
            Column(
                modifier = Modifier.padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    end = if (s == stringResource(R.string.time)) ResizeUtil.getInstance()
                        .getWidth(16f) else 0.dp
                )
                    .width(ResizeUtil.getInstance().getWidth(100f))
                    .height(ResizeUtil.getInstance().getWidth(80f))
                    .background(
                        color = if (s == buttons[viewModel.selectButton.value])
                            Color(0xFFDA24FF)
                        else
                            Color.White,
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                    )
                    .clickable {
                        // Writing selectButton here is what triggers the recolouring, because
                        // every item reads that state while composing.
                        viewModel.selectButton.value = buttons.indexOf(s)
                        viewModel.updateSelectButton(buttons.indexOf(s))
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A selected item shows icons[i] and an unselected one shows icons[i + 2]. For
                // example, with two buttons and the second selected, the first draws icons[2] and
                // the second draws icons[1].
                Image(
                    painter = painterResource(if (s == buttons[viewModel.selectButton.value]) icons[buttons.indexOf(s)] else icons[buttons.indexOf(s) + 2]),
                    contentDescription = null,
                    modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f))
                )
                // The label is white on the purple background of the selected tab and black on the
                // white background of the others.
                Text(
                    text = s,
                    color = if (s == buttons[viewModel.selectButton.value]) Color.White else Color.Black,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
            }
        }
    }
}

/** The tab row of the Sconces page, drawn by SelectButtonRow. */
fun LazyListScope.tabsContent(buttons: Array<String>, viewModel: SconcesLampViewModel, icons: Array<Int>) =
    SelectButtonRow(buttons, viewModel, icons).invoke(this)
