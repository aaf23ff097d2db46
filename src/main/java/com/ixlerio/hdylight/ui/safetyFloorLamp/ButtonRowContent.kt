/*
 * Builds the items of a horizontal lazy list of tab buttons, one per entry of buttons, each a
 * rounded card with an icon above its label. The selected index lives in viewModel.selectButton.
 * Every item compares its own label with the label at that index to pick its background, icon and
 * text colour. A tap writes the tapped index back to the view model. lazyRowContent only
 * constructs the object, which can then be passed wherever a LazyListScope content lambda is
 * expected.
 */
package com.ixlerio.hdylight.ui.safetyFloorLamp

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

class ButtonRowContent(private val buttons: Array<String>,
                       private val viewModel: SafetyFloorLampViewModel,
                       private val icons:Array<Int>
): (androidx.compose.foundation.lazy.LazyListScope) -> kotlin.Unit {

    /**
     * items(buttons.size) emits one composable item per button, and index is that button's
     * position in buttons.
     */
    override fun invoke(p1: androidx.compose.foundation.lazy.LazyListScope) {
        p1.items(buttons.size)
        { index ->
            //获取当前按钮
            val item = buttons[index]
            // Only the button whose label equals the R.string.time text gets end padding as well
            // as start padding; every other card gets a start gap only.
            val margin = if (item == stringResource(R.string.time)) {
                // 左右边距为16.dp，上下边距为0.dp
                PaddingValues(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    end = ResizeUtil.getInstance().getWidth(16f)
                )
            } else {
                // 左边距为16.dp，其他边距为0.dp
                PaddingValues(start = ResizeUtil.getInstance().getWidth(16f))
            }
            // Selection is decided by text, not by position: a card counts as selected when its
            // label equals buttons[selectButton.value], so two entries with the same label would
            // both be drawn as selected.
            Column(
                modifier = Modifier
                    .padding(margin)
                    .width(ResizeUtil.getInstance().getWidth(100f))
                    .height(ResizeUtil.getInstance().getWidth(80f))
                    .background(
                        color = if (item == buttons[viewModel.selectButton.value]) {
                            Color(0xFFDA24FF) // 选中时颜色
                        } else {
                            Color(0xffffffff) // 未选中时颜色
                        },
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                    )
                    .clickable {
                        // indexOf returns the first match, so with duplicate labels a tap selects
                        // the first of them; the index is written to selectButton and also handed
                        // to updateSelectButton.
                        viewModel.selectButton.value = buttons.indexOf(item)
                        viewModel.updateSelectButton(buttons.indexOf(item))
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // icons holds each button's selected icon at the button's own index and its
                // unselected icon five slots further on; for the button at index 2, icons[2] is
                // shown when selected and icons[7] otherwise, so icons needs at least buttons.size
                // + 5 entries.
                Image(
                    painter = painterResource(
                        id = if (item == buttons[viewModel.selectButton.value]) {
                            icons[buttons.indexOf(item)]
                        } else {
                            icons[buttons.indexOf(item) + 5]
                    } ),
                    contentDescription = null,
                    modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f))
                )
                // The label is white on the selected card's coloured background and black on the
                // white background of the others.
                Text(
                    text = item,
                    color = if (item == buttons[viewModel.selectButton.value]) {
                        Color.White // 选中时颜色
                    } else {
                        Color.Black // 未选中时颜色
                    },
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
            }
        }

    }
}

/** The LazyRow content of the SafetyFloor tabs. */
fun lazyRowContent(buttons: Array<String>, viewModel: SafetyFloorLampViewModel, icons: Array<Int>) =
    ButtonRowContent(buttons, viewModel, icons)
