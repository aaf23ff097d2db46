/*
 * Draws a lamp mode screen: a row of mode tabs on top, and below it a panel with a circular list
 * of the chosen mode's entries plus speed and brightness bars. Tapping a tab stores its index and
 * swaps the array the list shows. Picking a list entry, or moving either bar, passes the value on
 * to the view model. The labels in buttons and the arrays in modes are paired by position, so both
 * must keep the same order and length. ModeUtil.initMode is called before any mode getter is read.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.CircularList
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.ui.lamp.viewModel.ModeViewModel
import com.ixlerio.hdylight.util.ModeUtil

@Composable
fun ModePage(
    model: ModeViewModel = ModeViewModel()
) {
    // Index of the highlighted tab. It starts at 0 so that it matches buttonModes starting at
    // modes[0], and remember keeps it across recompositions.
    val selectButton = remember{ mutableStateOf(0) }
    // This call is not wrapped in remember or an effect, so it runs on every recomposition of
    // ModePage.
    ModeUtil.initMode()
    // buttons[i] labels modes[i]. Adding a tab means adding an entry at the same position in both
    // arrays.
    val buttons = arrayOf(
        stringResource(id = R.string.base),
        stringResource(id = R.string.open_and_close),
        stringResource(id = R.string.transition),
        stringResource(id = R.string.flowing_water),
        stringResource(id = R.string.flow),
        stringResource(id = R.string.tail),
        stringResource(id = R.string.running_right_now),
        stringResource(id = R.string.reverse_running),
        stringResource(id = R.string.other))
    // This array is rebuilt on each recomposition. The click handler and the list callback both
    // index into it by the current tab index.
    val modes = arrayOf(
        ModeUtil.getModeBase(),
        ModeUtil.getModeOpenOrClose(),
        ModeUtil.getModeTransition(),
        ModeUtil.getModeFlowingWater(),
        ModeUtil.getModeFlow(),
        ModeUtil.getModeTail(),
        ModeUtil.getModeRunningRightNow(),
        ModeUtil.getModeReverseRunning(),
        ModeUtil.getModeOther()
    )
    // The array the CircularList shows. remember keeps only the first composition's modes[0], so
    // after that it changes only through a tab click.
    val buttonModes = remember{ mutableStateOf(modes[0]) }
    Column(modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally){
        LazyRow(
            modifier = Modifier
                .padding(ResizeUtil.instance.getWidth(16f))
                .width(ResizeUtil.instance.getWidth(361f))
                .height(ResizeUtil.instance.getWidth(44f))
                .background(
                    Color(0x99000000),
                    RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A single item that lays out every mode button in one row
            items(arrayOf(0)){ _ ->
                buttons.forEachIndexed { index, s ->
                    Box(
                        modifier = Modifier
                            .width(ResizeUtil.instance.getWidth(119f))
                            .height(ResizeUtil.instance.getWidth(40f))
                            .background(
                                if (index == selectButton.value) {
                                    Color(0xff454545)
                                } else {
                                    Color.Transparent
                                },
                                RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                            )
                            .clickable {
                                // Both states are set together so the highlight and the list stay
                                // in step. For example, tapping the third tab sets the index to 2
                                // and shows modes[2].
                                selectButton.value = index
                                buttonModes.value = modes[index]
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            modifier = Modifier,
                            text = s,
                            color = Color(
                                if (index == selectButton.value) {
                                    0xffffffff
                                } else {
                                    0xff999999
                                }
                            ),
                            fontSize = ResizeUtil.instance.getTextSize(17f),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
        // weight(1f) gives this panel all the height left below the tab row, inside the outer
        // full-size Column.
        Column(modifier = Modifier
            .padding(
                start = ResizeUtil.instance.getWidth(10f),
                end = ResizeUtil.instance.getWidth(10f),
                bottom = ResizeUtil.instance.getWidth(10f)
            )
            .weight(1f)
            .width(ResizeUtil.instance.getWidth(373f))
            .background(
                Color(0x4d464646),
                RoundedCornerShape(ResizeUtil.instance.getWidth(20f))
            ),
            horizontalAlignment = Alignment.Start){
            // Height of the list area in dp. It stays 0 until the first layout pass measures the
            // Box below.
            var height = remember{ mutableStateOf(0) }

            Box(modifier = Modifier
                .weight(1f)
                .onGloballyPositioned {
                    // The measured size is in pixels and is converted to dp through ResizeUtil.
                    // Writing the state causes a recomposition, so the list gets the real height
                    // after the first layout.
                    height.value = ResizeUtil.instance.getPxtoDp(it.size.height.toFloat())
                },
                contentAlignment = Alignment.TopStart
            ){
                // The callback index is looked up in modes[selectButton.value], the array for the
                // current tab, and both the index and that element go to updateMode.
                CircularList(list = buttonModes, height = height.value.dp){ index, text ->
                    model.updateMode(index, modes[selectButton.value][index])
                }
            }
            // Speed bar.
            ProgressBar(
                icon = R.mipmap.speed_icon,
                onProgress = (model)::updateSpeed
            )
            // Brightness bar. It has the same form as the speed bar, and its progress goes to
            // model.updateBrightness.
            ProgressBar(
                icon = R.mipmap.brightness_icon,
                onProgress = (model)::updateBrightness
            )
        }
    }
}

/**
 * Shows ModePage with its default ModeViewModel and no arguments.
 */
@Composable
fun ModePagePreview() {
    ModePage(
    )
}
