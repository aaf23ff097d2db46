/*
 * Builds the content of one lamp lighting page: a card with a color-temperature ring and a
 * brightness bar, followed by a card that lists the lamp's saved scenes. Both cards read their
 * state from the LightingViewModel they receive. Each slider, button and scene hands its input
 * back to that view model through handler objects built from it. Which ring is shown depends on
 * lightType and, for lightType 0, on selectButtonIndex. The scene grid is laid out five to a row,
 * and the add button is placed exactly once for any scene count.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.component.RingIlluminationPicker
import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

/**
 * Emits two sibling cards with no enclosing layout, so how they stack is decided by the lazy
 * item's parent. Being a LazyItemScope extension, it can only be called inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.LightingPageItemContent(
    viewModel: LightingViewModel
) {

    // The first card has a fixed box, 373 wide and 400 high in the same scaled units. The ring,
    // the bar and the hint are all placed inside it by top padding alone, so changing the height
    // can clip or overlap them.
    Box(modifier = Modifier
        .padding(
            ResizeUtil.instance.getWidth(10f),
            ResizeUtil.instance.getWidth(16f),
            ResizeUtil.instance.getWidth(10f),
            0.dp
        )
        .width(ResizeUtil.instance.getWidth(373f))
        .height(ResizeUtil.instance.getWidth(400f))
        .background(
            color = Color(0x4D464646),
            shape = RoundedCornerShape(ResizeUtil.instance.getWidth(20f))
        ), contentAlignment = Alignment.TopCenter) {

        // For lightType 0 the picker depends on selectButtonIndex; any other lightType ignores
        // that index. Each ring reports its angle, and 1000 when the drag ends.
        when(viewModel.lightType) {
            0 -> {
                // Reading selectButtonIndex.value here subscribes this composable to that state,
                // so a change of tab swaps the ring on recomposition.
                when(viewModel.selectButtonIndex.value) {
                    // This is the only ring that also receives selectColor.
                    0 -> RingIlluminationPicker(
                        topMargin = ResizeUtil.instance.getWidth(16f),
                        colors = listOf(Color.Yellow, Color.White, Color.Yellow),
                        color = viewModel.selectColor,
                        onValue = UpdateCwLambda(viewModel)
                    )
                    // This ring and UpdateCLambda2 below share the same white/black/white gradient
                    // but use different handlers. Keep them apart when editing.
                    1 -> RingIlluminationPicker(
                        topMargin = ResizeUtil.instance.getWidth(16f),
                        colors = listOf(Color.White, Color.Black, Color.White),
                        onValue = UpdateCLambda(viewModel)
                    )
                    else -> RingIlluminationPicker(
                        topMargin = ResizeUtil.instance.getWidth(16f),
                        colors = listOf(Color.Yellow, Color.Black, Color.Yellow),
                        onValue = UpdateWLambda(viewModel)
                    )

                }

            }
            // Shows the same yellow/black/yellow ring as the else branch above. Only the handler
            // differs: UpdateWLambda2 instead of UpdateWLambda.
            1 -> {

                RingIlluminationPicker(
                    topMargin = ResizeUtil.instance.getWidth(16f),
                    colors = listOf(Color.Yellow, Color.Black, Color.Yellow),
                    onValue = UpdateWLambda2(viewModel)
                )
            }
            else -> {
                // Covers every lightType other than 0 and 1, including any unexpected value.
                RingIlluminationPicker(
                    topMargin = ResizeUtil.instance.getWidth(16f),
                    colors = listOf(Color.White, Color.Black, Color.White),
                    onValue = UpdateCLambda2(viewModel)
                )
            }

        }


        // Brightness under the ring, with the step buttons where the lamp's view model asks for
        // them.
        ProgressBar(
            topPadding = ResizeUtil.instance.getWidth(250f),
            icon = R.mipmap.brightness_icon,
            progress = viewModel.brightness,
            isShowButton = viewModel.isShowProgressButton,
            onProgress = UpdateBrightnessLambda(viewModel)
        )
        // The hint sits 300 units from the top and fills the rest of the 400-high card. Because it
        // is declared after the bar, it is drawn above the bar where the two overlap.
        Box(
            modifier = Modifier
                .padding(
                    ResizeUtil.instance.getWidth(60f),
                    ResizeUtil.instance.getWidth(300f),
                    ResizeUtil.instance.getWidth(60f),
                    0.dp
                )
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The hint's color and size are fixed and do not follow the lamp state.
            Text(
                text = stringResource(
                    id = R.string.adjust_the_color_temperature_of_the_device_to_provide_a_comfortable_lighting_experience
                ),
                color = Color(0xFF999999),
                fontSize = ResizeUtil.instance.getTextSize(16f),
                textAlign = TextAlign.Center
            )
        }
    }
    // The scene card has no fixed height, so it grows with the number of scene rows.
    Column(
        modifier = Modifier
            .padding(ResizeUtil.instance.getWidth(10f))
            .width(ResizeUtil.instance.getWidth(373f))
            .background(
            color = Color(0x4D464646), shape = RoundedCornerShape(ResizeUtil.instance.getWidth(20f))
        )
    ) {
        // The header row holds the title and the edit toggle.
        Row(
            modifier = Modifier
                .padding(
                    ResizeUtil.instance.getWidth(16f),
                    ResizeUtil.instance.getWidth(19f),
                    0.dp,
                    ResizeUtil.instance.getWidth(14f),
                )
                .height(ResizeUtil.instance.getWidth(30f)),
            verticalAlignment = Alignment.CenterVertically
        ) {
         Text(text = stringResource(id = R.string.my_scene),
             color = Color(0xFFEEF3FF), fontSize = ResizeUtil.instance.getTextSize(17f))
            // Each click builds a new ToggleEditLambda from the view model and invokes it at once.
            Box(modifier = Modifier
                .padding(ResizeUtil.instance.getWidth(10f), 0.dp, 0.dp, 0.dp)
                .width(ResizeUtil.instance.getWidth(34f))
                .height(ResizeUtil.instance.getWidth(30f))
                .background(
                    color = Color(0x4DFFFFFF),
                    shape = RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                )
                .clickable(
                    onClick = {
                        ToggleEditLambda(viewModel)()
                    }
                ),
                contentAlignment = Alignment.Center) {
                // The image has no content description, so accessibility services get no label for
                // the edit button.
                Image(painter = painterResource(id = R.mipmap.edit_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(ResizeUtil.instance.getWidth(16f)))
            }

        }
        // Five scenes per row; an incomplete row ends with the add button
        viewModel.scenes.forEachIndexed { index, scene ->
            if (index % 5 == 0) {
                // A row starts only at indices 0, 5, 10 and so on. Each row then draws up to five
                // scenes starting at that index.
                Row(
                    modifier = Modifier.padding(
                        ResizeUtil.instance.getWidth(9f),
                        0.dp,
                        ResizeUtil.instance.getWidth(9f),
                        ResizeUtil.instance.getWidth(30f)
                    )) {
                    SceneView(viewModel = viewModel, index = index, lightScene = scene)//1
                    // Each nested check tests whether the next index exists. The first missing
                    // index gets the add button instead. For example, with 7 scenes the row at
                    // index 5 draws scenes 5 and 6, then the size check fails at 7 and the add
                    // button goes there.
                    if (viewModel.scenes.size > index.inc()) {
                        SceneView(viewModel = viewModel, index = index.inc(),
                            lightScene = viewModel.scenes[index.inc()])//2
                        if (viewModel.scenes.size > index.plus(2)) {
                            SceneView(viewModel = viewModel, index = index.plus(2),
                                lightScene = viewModel.scenes[index.plus(2)])//3
                            if (viewModel.scenes.size > index.plus(3)) {
                                SceneView(viewModel = viewModel, index = index.plus(3),
                                    lightScene = viewModel.scenes[index.plus(3)])//4
                                if (viewModel.scenes.size > index.plus(4)) {
                                    SceneView(viewModel = viewModel, index = index.plus(4),
                                        lightScene = viewModel.scenes[index.plus(4)])//5
                                } else {
                                    // This is reached when the row has exactly four scenes, so the
                                    // add button takes the fifth slot.
                                    AddImage(end = ResizeUtil.instance.getWidth(16f), viewModel = viewModel)
                                }
                            } else {
                                AddImage(end = ResizeUtil.instance.getWidth(16f), viewModel = viewModel)
                            }
                        } else {
                            AddImage(end = ResizeUtil.instance.getWidth(16f), viewModel = viewModel)
                        }
                    } else {
                        AddImage(end = ResizeUtil.instance.getWidth(16f), viewModel = viewModel)
                    }
                }
            }
        }

        //添加
        if (viewModel.scenes.size % 5 == 0) {
            // This applies when the count is a multiple of five, including zero, where every row
            // is full or there are no rows. The add button then gets a line of its own. For
            // example, with 10 scenes there are two full rows and then this button. With 0 scenes,
            // only this button is shown.
            AddImage(start = ResizeUtil.instance.getWidth(30f), end = ResizeUtil.instance.getWidth(30f), viewModel = viewModel)
        }
    }
}
