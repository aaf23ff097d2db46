/*
 * Builds the Compose colour page for three lights, numbered 0 (lower), 1 (upper) and 2 (side) in
 * the header and swatch calls. Every control reads state held by the shared TrioColorViewModel and
 * writes back through view model calls or callbacks built from the model, so a state change
 * redraws the affected parts on recomposition. For each light the page draws a header row and,
 * while that light's show flag is set, its controls: brightness alone for the lower light; picker,
 * preset swatches, speed and brightness for the upper light; and a segment ring, picker, swatches
 * and brightness for the side light. The side light's chosen segment, held in sideSelect, drives
 * both the ring markers and the colour in the swatch preview.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.CircularColorPicker
import com.ixlerio.hdylight.component.ColorPickerButton
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.component.RingColorPicker
import com.ixlerio.hdylight.component.RingIlluminationPicker
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel

@Composable
fun TrioColorPage(model: TrioColorViewModel = TrioColorViewModel()) {
    // A single item holds the whole page, so the LazyColumn works only as a scroll container and
    // all sections recompose as that one item.
    LazyColumn(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        items(arrayOf(0)) {
            // Each light's header turns it on or off and shows or hides its controls.
            TrioHideLight(model, 0)
            // The lower light gets no picker or swatches; its only control is brightness, with the
            // change handler built from the model by TrioLowerBrightness.
            if (model.isShowLowerLight.value) {
                ProgressBar(progress = model.lowerBrightness, onProgress = TrioLowerBrightness(model))
            }
            TrioHideLight(model, 1)
            if (model.isShowUpperLight.value) {
                // The upper light passes 1 both as the picker button type and as the swatch light
                // type, while the side light below uses 3 and 2. The two parameters do not share
                // one numbering.
                TrioColorView(model, model.selectUpperLightPicker, 1)
                TrioClassicColors(model, model.upperLightColor, 1)
                ProgressBar(icon = R.mipmap.speed_icon, progress = model.upperSpeed, onProgress = TrioUpperSpeed(model))
                ProgressBar(progress = model.upperBrightness, onProgress = TrioUpperBrightness(model))
            }
            TrioHideLight(model, 2)
            if (model.isShowSideLight.value) {
                // Segments come before the swatches because the swatch preview reads sideSelect,
                // which the segment controls set.
                TrioSideSegments(model)
                TrioColorView(model, model.selectSideLightPicker, 3)
                TrioClassicColors(model, model.sideLightColor, 2)
                ProgressBar(progress = model.sideBrightness, onProgress = TrioSideBrightness(model))
            }
            // Leaves empty space below the last section at the end of the scroll.
            Spacer(modifier = Modifier.height(ResizeUtil.getInstance().getWidth(80f)))
        }
    }
}
//隐藏显示灯组
@Composable
fun TrioHideLight(viewModel: TrioColorViewModel, lightType: Int, ) {
    // Header row for one light: icon and name looked up from the view model by light type, then
    // the open and show toggles at the right end.
    Row(
        modifier = Modifier.padding(
            horizontal = ResizeUtil.getInstance().getWidth(16f),
            vertical = 0.dp
        ).height(ResizeUtil.getInstance().getWidth(70f)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Image(
            painter = painterResource(viewModel.getLightIcon(lightType)),
            contentDescription = null,
            modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(10f))
                .size(
                    width =ResizeUtil.getInstance().getWidth(61f),
                    height = ResizeUtil.getInstance().getWidth(23f)
                )
        )
        Text(
            text = stringResource(viewModel.getLightString(lightType)),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(17f)
        )
        // The weighted spacer takes all leftover width, which is what pushes both toggle images to
        // the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        // The image follows getLightOpenState and only changes once that state changes. The
        // padding comes before size and clickable, so the tap area is the 44 by 24 image and
        // excludes the end gap.
        Image(
            painter = painterResource(id = if (viewModel.getLightOpenState(lightType)) R.mipmap.trio_light_open_bt_on else R.mipmap.trio_light_open_bt_off),
            contentDescription = null,
            modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(10f))
                .size(
                    width = ResizeUtil.getInstance().getWidth(44f),
                    height = ResizeUtil.getInstance().getWidth(24f)
                )
                .clickable {
                    viewModel.updateIsOpenLight(lightType)
                }
        )
        // The icon follows getLightShowState. TrioColorPage draws a light's controls only while
        // its isShow flag holds, and clickable is last, so taps land only on the 24 by 24 icon.
        Image(
            painter = painterResource(id = if (viewModel.getLightShowState(lightType)) R.mipmap.trio_show else R.mipmap.trio_hide),
            contentDescription = null,
            modifier = Modifier
                .size(
                    width = ResizeUtil.getInstance().getWidth(24f),
                    height = ResizeUtil.getInstance().getWidth(24f)
                )
                .clickable() {
                    viewModel.updateIsShowLight(lightType)
                }
        )

    }
}

//颜色选择
@Composable
fun TrioColorView(viewModel: TrioColorViewModel, selectPicker: MutableState<Int>, buttonType: Int) {
    // Layers the active picker and the picker switch button in one box. selectPicker, a state
    // owned by the view model, chooses which picker is drawn and is also handed to the button so
    // it can mark the current choice.
    Box(
        modifier = Modifier
            .padding(start = ResizeUtil.getInstance().getWidth(10f),
                ResizeUtil.getInstance().getWidth(16f),
                ResizeUtil.getInstance().getWidth(10f)
                )
            .width(ResizeUtil.getInstance().getWidth(373f))
            .height(ResizeUtil.getInstance().getWidth(274f)),
        contentAlignment = Alignment.Center
    ) {
        // Values 0 to 4 each draw one picker; any other value leaves the box holding only the
        // switch button.
        when (selectPicker.value) {
            0 -> {
                // The ring and disc pickers both deliver red, green and blue, which updateColor
                // stores against buttonType, the number this caller uses for its light.
                RingColorPicker(
                ) { red, green, blue ->
                    viewModel.updateColor(red, green, blue, buttonType)
                }

            }
            1 -> {
                CircularColorPicker() { red, green, blue ->
                    viewModel.updateColor(red, green, blue, buttonType)
                }
            }
            2 ->{
                RingIlluminationPicker(colors = listOf(Color.Yellow,Color.White,Color.Yellow)){
                }
            }

            // Mode 3 sends the picked value to updateW instead of an RGB colour, again keyed by
            // buttonType.
            3 ->{
                RingIlluminationPicker(colors = listOf(Color.Yellow,Color.Black,Color.Yellow)){
                    viewModel.updateW(it,buttonType)
                }
            }
            4 ->{
                RingIlluminationPicker(
                    colors = listOf(Color.White,Color.Black,Color.White),
                    color = remember { mutableStateOf(Color.White) }
                ){
                }
            }
        }
        // Drawn after the picker, so it is layered above it inside the box rather than beside it.
        ColorPickerButton(
            topMargin = ResizeUtil.getInstance().getWidth(216f),
            startMargin = ResizeUtil.getInstance().getWidth(319f),
            type = buttonType,
            selectButton = selectPicker
        ) {
            // A tap asks the view model to change the picker for this button type, and the box
            // redraws when selectPicker changes.
            viewModel.changPicker(buttonType)
        }
    }
}


//经典颜色

@Composable
fun TrioClassicColors(viewModel: TrioColorViewModel, color: MutableState<Color>, lightType: Int) {
    // Shows a large preview of the current colour beside two rows of preset swatches. Both rows
    // share one selection index, selectColorIndex, so at most one swatch across them gets the
    // outline.
    Row(
        modifier = Modifier.padding(
            start = ResizeUtil.getInstance().getWidth(16f),
            top = ResizeUtil.getInstance().getWidth(19f),
            end = ResizeUtil.getInstance().getWidth(16f),
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Because && binds tighter than ||, the preview uses the passed colour for light type 1,
        // or for type 2 with all segments chosen (sideSelect 0), and otherwise the chosen
        // segment's colour. For example, sideSelect 3 reads sideSegmentedColors[2]. Other light
        // types with sideSelect 0 would read index -1, so callers pass only 1 or 2.
        Spacer(
            modifier = Modifier
                .size(ResizeUtil.getInstance().getWidth(80f))
                .background(
                    if (lightType == 1 ||lightType == 2&&viewModel.sideSelect.value==0) {
                        color.value
                    } else {
                        viewModel.sideSegmentedColors[viewModel.sideSelect.value - 1]
                    },
                    RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                )
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // First row: item i gets the fixed highlight border when selectColorIndex equals
                // i, and a tap passes i to updateOneColor.
                viewModel.oneColors.forEachIndexed { index, item ->
                    Spacer(
                        modifier = Modifier
                            .padding(start = ResizeUtil.getInstance().getWidth(20f))
                            .size(ResizeUtil.getInstance().getWidth(32f))
                            .background(
                                item, RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
                            )
                            .border(
                                ResizeUtil.getInstance().getWidth(2f),
                                if (index == viewModel.selectColorIndex.value) Color(
                                    4292486399
                                ) else Color.Transparent,
                                RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
                            )
                            .clickable {
                                viewModel.updateOneColor(index, lightType)
                            }
                    )
                }
            }
            Row(
                modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(20f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The second row maps item i to i + 5 in the shared selection, so its third swatch
                // (i = 2) is outlined when selectColorIndex is 7.
                viewModel.towColors.forEachIndexed { index, item ->
                    if (index < 3) {
                        // The first three entries are always plain swatches; from the fourth entry
                        // on, the entry's colour decides how it is drawn.
                        Spacer(
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.getInstance().getWidth(20f),
                                    top = ResizeUtil.getInstance().getWidth(16f)
                                )
                                .size(ResizeUtil.getInstance().getWidth(32f))
                                .background(
                                    item, RoundedCornerShape(
                                        ResizeUtil.getInstance().getWidth(16f)
                                    )
                                )
                                .border(
                                    ResizeUtil.getInstance().getWidth(2f),
                                    if (index + 5 == viewModel.selectColorIndex.value) Color(
                                        4292486399
                                    ) else Color.Transparent,
                                    RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
                                )
                                .clickable {
                                    viewModel.updateTowColor(index, lightType)
                                }
                        )
                    } else {
                        // A black entry is drawn as a tile with a fixed dark fill and an add icon
                        // instead of a black swatch. Its tap still goes to updateTowColor with the
                        // same index, and the outline follows the same i + 5 rule.
                        if (item == Color.Black) {
                            Box(
                                modifier = Modifier
                                    .padding(
                                        start = ResizeUtil.getInstance().getWidth(20f),
                                        top = ResizeUtil.getInstance().getWidth(16f)
                                    )
                                    .size(ResizeUtil.getInstance().getWidth(32f))
                                    .background(
                                        Color(4281545523),
                                        RoundedCornerShape(
                                            ResizeUtil.getInstance().getWidth(16f)
                                        )
                                    )
                                    .border(
                                        ResizeUtil.getInstance().getWidth(2f),
                                        if (index + 5 == viewModel.selectColorIndex.value) Color(
                                            4292486399
                                        ) else Color.Transparent,
                                        RoundedCornerShape(
                                            ResizeUtil.getInstance().getWidth(16f)
                                        )
                                    )
                                    .clickable {
                                        viewModel.updateTowColor(
                                            index,
                                            lightType
                                        )
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.add),
                                    contentDescription = null,
                                    modifier = Modifier.size(
                                        ResizeUtil.getInstance().getWidth(16f)
                                    )
                                )
                            }
                        } else {
                            // Any other colour past the first three is drawn the same way as the
                            // first three.
                            Spacer(
                                modifier = Modifier
                                    .padding(
                                        start = ResizeUtil.getInstance().getWidth(20f),
                                        top = ResizeUtil.getInstance().getWidth(16f)
                                    )
                                    .size(ResizeUtil.getInstance().getWidth(32f))
                                    .background(
                                        item, RoundedCornerShape(
                                            ResizeUtil.getInstance().getWidth(16f)
                                        )
                                    )
                                    .border(
                                        ResizeUtil.getInstance().getWidth(2f),
                                        if (index + 5 == viewModel.selectColorIndex.value) Color(
                                            4292486399
                                        ) else Color.Transparent,
                                        RoundedCornerShape(
                                            ResizeUtil.getInstance().getWidth(16f)
                                        )
                                    )
                                    .clickable {
                                        viewModel.updateTowColor(index, lightType)
                                    }
                            )
                        }
                    }
                }
            }

        }

    }
}


//侧边灯分段
@Composable
fun TrioSideSegments(viewModel: TrioColorViewModel) {
    // The ring shows the four side segments; a quadrant picks its segment for colour and brightness.
    Box(
        modifier = Modifier
            .padding(top = ResizeUtil.getInstance().getWidth(16f))
            .size(ResizeUtil.getInstance().getWidth(230f)),
        contentAlignment = Alignment.TopStart
    ) {
        // The canvas is inset by 24 on every side of the 230 box, which leaves an outer margin
        // where the 20-wide corner markers sit; the drawing itself is supplied by
        // TrioSideArcDrawer.
        Canvas(
            modifier = Modifier
                .padding(ResizeUtil.getInstance().getWidth(24f))
                .fillMaxSize(),
            onDraw = TrioSideArcDrawer(viewModel)
        )
        // Segments are numbered 1 to 4, so 0 in sideSelect stays free for the select-all state
        // that the button below highlights.
        for (segmentedIndex in 1..4) {
            SelectSegmented(viewModel, segmentedIndex)
        }
    }
    Row(
        modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(16f)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Background comes before clickable and padding, so both the coloured pill and the tap
        // area include the 10 padding around the text. The pill is orange only while sideSelect is
        // 0.
        Text(
            text = stringResource(R.string.trio_select_all),
            modifier = Modifier
                .background(
                    if (viewModel.sideSelect.value == 0) Color(0xFFFF6C00) else Color(0xFF454545),
                    RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                )
                .clickable(onClick = TrioSelectSideAll(viewModel))
                .padding(ResizeUtil.getInstance().getWidth(10f)),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(14f)
        )
        Text(
            text = stringResource(R.string.gradient),
            modifier = Modifier.padding(
                start = ResizeUtil.getInstance().getWidth(30f),
                end = ResizeUtil.getInstance().getWidth(10f)
            ),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(14f)
        )
        // The gradient toggle image follows isSideGradient, and its tap handler is built from the
        // model by TrioSideGradient.
        Image(
            painter = painterResource(if (viewModel.isSideGradient.value) R.mipmap.trio_light_open_bt_on else R.mipmap.trio_light_open_bt_off),
            contentDescription = null,
            modifier = Modifier
                .size(
                    width = ResizeUtil.getInstance().getWidth(44f),
                    height = ResizeUtil.getInstance().getWidth(24f)
                )
                .clickable(onClick = TrioSideGradient(viewModel))
        )
    }
}

//选择窗口

@Composable
fun SelectSegmented(viewModel: TrioColorViewModel, segmentedIndex: Int) {
    // Each marker goes to the outer corner of its quadrant: 1 bottom-right, 2 bottom-left, 3
    // top-left, 4 top-right.
    val alignment =
        when {
            segmentedIndex == 1 -> Alignment.BottomEnd
            segmentedIndex == 2 -> Alignment.BottomStart
            segmentedIndex == 3 -> Alignment.TopStart
            else -> Alignment.TopEnd
        }
    // The padding sits outside the 115 size, so each box measures 230 square in the 230 parent,
    // and only its inner 115 area is clickable. Segment 1 pads start and top, which leaves x and y
    // from 115 to 230. Going from 1 to 4, the quadrants run clockwise on screen from bottom-right.
    Box(
        modifier = Modifier.padding(
            start = if (segmentedIndex == 1 || segmentedIndex == 4) ResizeUtil.getInstance()
                .getWidth(115f) else 0.dp,
            top = if (segmentedIndex == 1 || segmentedIndex == 2) ResizeUtil.getInstance()
                .getWidth(115f) else 0.dp,
            end = if (segmentedIndex == 2 || segmentedIndex == 3) ResizeUtil.getInstance()
                .getWidth(115f) else 0.dp,
            bottom = if (segmentedIndex == 3 || segmentedIndex == 4) ResizeUtil.getInstance()
                .getWidth(115f) else 0.dp,
        ).size(
            ResizeUtil.getInstance().getWidth(115f),
        ).clickable {
            // The tap passes the segment number to updateSideSegment; the markers here and the
            // swatch preview both read sideSelect.
            viewModel.updateSideSegment(segmentedIndex)
        },
        contentAlignment =alignment
    ) {
        // With sideSelect 0 every marker shows as selected; otherwise only the marker whose number
        // matches sideSelect does.
        Image(
            painter =
            painterResource(
                id = if (viewModel.sideSelect.value == 0)R.mipmap.trio_select_on else{
                    if (viewModel.sideSelect.value != segmentedIndex) R.mipmap.trio_select_off else R.mipmap.trio_select_on}),
            contentDescription = null,
            modifier = Modifier.size(ResizeUtil.getInstance().getWidth(20f),)

        )

    }
}

/**
 * Renders the page with a view model from its default constructor, so the preview shows that
 * constructor's initial state.
 */
@Preview(showBackground = true)
@Composable
fun TrioColorPagePreview() {
    TrioColorPage()
}
