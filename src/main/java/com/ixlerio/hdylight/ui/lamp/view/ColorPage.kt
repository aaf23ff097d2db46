/*
 * Builds the lamp colour screen in Compose from a ColorViewModel. The page reads the model's
 * values when it composes: selectPicker, selectColor, controlType, selectSegment, isGradient and
 * brightness. Each tap or picker change goes back into the same model, mostly through the small
 * action classes in this package and in a few places through lambdas. All sizes go through
 * ResizeUtil.getWidth and getTextSize, so the layout scales with the screen. SelectButtonRow and
 * the private ColorSwatch only draw and forward clicks, and hold no state of their own.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.CircularColorPicker
import com.ixlerio.hdylight.component.ColorPickerButton
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.component.RingColorPicker
import com.ixlerio.hdylight.component.RingIlluminationPicker
import com.ixlerio.hdylight.ui.floorLamp.viewModel.FloorColorViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

/**
 * Shows the lamp color controls: the picker chosen by selectPicker, the common colours, the
 * segment controls of a segmented lamp and the brightness bar. The default model is a
 * FloorColorViewModel, which is what the preview renders.
 */
@Composable
fun ColorPage(
    model: ColorViewModel = FloorColorViewModel()
) {
    // One lazy column holds the whole page; it fills the screen and centres each child
    // horizontally, so the fixed-width rows sit in the middle.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A one-element array gives exactly one lazy item, so all the controls below are composed
        // together as one block that the column scrolls; the element's value is never read.
        items(arrayOf(0)) {
            ColorWheelTool(model)
            TwoColorSelector(model)
            // Segment controls appear only for segmented lamps; for other lamps the page goes
            // straight from the common colours to the brightness bar.
            if (model.isSegmented) {
                // The list order matches the control type numbers, so controlType 0 highlights the
                // whole-lamp button and 1 the segmented one; any other value highlights neither.
                SelectButtonRow(
                    listOf(
                        stringResource(R.string.whole_segment_control) to SetControlTypeZero(model),
                        stringResource(R.string.segmented_control) to SetControlTypeOne(model)
                    ),
                    model.controlType.value
                )
                // The segment buttons and the gradient toggle show only while controlType is 1.
                if (model.controlType.value == 1) {
                    // Three buttons labelled 1 to 3 pass the zero-based segment, so the button
                    // labelled 2 calls updateSelectSegment(1); the highlight compares
                    // selectSegment with that same zero-based index.
                    SelectButtonRow(
                        (0..2).map { "${it + 1}" to { model.updateSelectSegment(it) } },
                        model.selectSegment.value
                    )
                    // isGradient 0 means gradient on.
                    SelectButtonRow(
                        listOf(stringResource(R.string.gradient) to { model.updateGradient() }),
                        if (model.isGradient.value == 0) 0 else -1
                    )
                }
            }
            // The brightness bar hands the type string and value it reports unchanged to
            // updateBrightness through UpdateBrightnessAction.
            ProgressBar(
                icon = R.mipmap.brightness_icon,
                progress = model.brightness,
                isShowButton = model.isShowProgressButton,
                onProgress = UpdateBrightnessAction(model)
            )
        }
    }

}

/**
 * The picker for selectPicker (0 colour ring, 1 colour wheel, 2 cold-warm, 3 warm and 4 cold
 * rings) with the button that moves to the next one. The button's type is the lamp's lightType,
 * which limits the cycle as ColorPickerButton documents.
 */
@Composable
fun ColorWheelTool(model: ColorViewModel) {
    // The picker area is a fixed 373 by 274 box, with both sides scaled by getWidth so its
    // proportions hold on every screen; the picker and the switch button are stacked inside it.
    Box(
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(10f),
                top = ResizeUtil.getInstance().getWidth(16f),
                end = ResizeUtil.getInstance().getWidth(10f)
            )
            .width(ResizeUtil.getInstance().getWidth(373f))
            .height(ResizeUtil.getInstance().getWidth(274f)),
        contentAlignment = Alignment.Center
    ) {
        // A selectPicker value outside 0 to 4 draws no picker, but the switch button below still
        // shows.
        when (model.selectPicker.value) {
            // The colour ring is given selectColor to show the current colour, and its red, green
            // and blue go to updateColor.
            0 -> RingColorPicker(color = model.selectColor) { red, green, blue ->
                UpdateColorAction(model)(red, green, blue)
            }

            // The wheel gets no current colour, only a callback, and sends its components to the
            // same updateColor call.
            1 -> CircularColorPicker { red, green, blue ->
                UpdateColorAlternateAction(model)(red, green, blue)
            }

            // The cold-warm ring is the only illumination ring given selectColor; its single
            // integer goes to updateCW.
            2 -> RingIlluminationPicker(
                colors = listOf(Color.Yellow, Color.White, Color.Yellow),
                color = model.selectColor,
                onValue = UpdateCwAction(model)
            )

            // The warm ring, drawn yellow-black-yellow, reports its integer to updateW.
            3 -> RingIlluminationPicker(
                colors = listOf(Color.Yellow, Color.Black, Color.Yellow),
                onValue = UpdateWAction(model)
            )

            // The cold ring, drawn white-black-white, reports its integer to updateC.
            4 -> RingIlluminationPicker(
                colors = listOf(Color.White, Color.Black, Color.White),
                onValue = UpdateCAction(model)
            )
        }
        // A full-size overlay aligned to the bottom end places the switch button in the corner of
        // the picker area, above whichever picker is drawn.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
            // The button shares selectPicker with the when above. Its click value is ignored and
            // changPicker picks the next picker.
            ColorPickerButton(
                bottomMargin = ResizeUtil.getInstance().getWidth(16f),
                endMargin = ResizeUtil.getInstance().getWidth(16f),
                type = model.lightType,
                selectButton = model.selectPicker,
                onClick = ChangePickerAction(model)
            )
        }
    }
}

/**
 * The common colours: the current colour, then oneColors and towColors in two rows. The
 * highlight follows selectColorIndex, which counts towColors from 5. A black towColors entry is an
 * empty custom slot and shows the add icon; picking a wheel colour while it is selected saves it.
 */
@Composable
fun TwoColorSelector(model: ColorViewModel) {
    Text(
        text = stringResource(R.string.common_colors),
        modifier = Modifier
            .padding(start = ResizeUtil.getInstance().getWidth(16f), top = ResizeUtil.getInstance().getWidth(16f))
            .fillMaxWidth(),
        color = Color.White,
        fontSize = ResizeUtil.getInstance().getTextSize(17f)
    )
    Row(
        modifier = Modifier.padding(
            start = ResizeUtil.getInstance().getWidth(16f),
            top = ResizeUtil.getInstance().getWidth(10f),
            end = ResizeUtil.getInstance().getWidth(16f)
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An 80-unit rounded tile filled with selectColor previews the current colour, whichever
        // picker or swatch set it.
        Spacer(
            modifier = Modifier
                .size(ResizeUtil.getInstance().getWidth(80f))
                .background(model.selectColor.value, RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f)))
        )
        Column {
            Row {
                // oneColors indexes are compared with selectColorIndex directly, so entry 0 is
                // highlighted when selectColorIndex is 0; each tap goes through
                // DelayedColorAction.
                model.oneColors.forEachIndexed { index, color ->
                    ColorSwatch(color, index == model.selectColorIndex.value, DelayedColorAction(model, index))
                }
            }
            Row {
                // With the offset of 5, towColors[2] is highlighted when selectColorIndex is 7.
                // When commonColorsType is 0, indexes 0 to 2 use TowColorAction and later ones
                // TowColorUpdateAction; for any other type every entry uses TowColorUpdateAction.
                model.towColors.forEachIndexed { index, color ->
                    // The first three are presets unless the lamp keeps five custom colours.
                    ColorSwatch(
                        color, index + 5 == model.selectColorIndex.value,
                        if (model.commonColorsType == 0 && index < 3) TowColorAction(model, index)
                        else TowColorUpdateAction(model, index)
                    )
                }
            }
        }
    }
}

/**
 * Draws one 32-unit round swatch: black is painted dark grey with the add icon, and a selected
 * swatch gets a purple border that is otherwise transparent.
 */
@Composable
private fun ColorSwatch(color: Color, selected: Boolean, onClick: () -> Unit) {
    // Padding comes before size and clickable, so the 20-unit start gap separates neighbouring
    // swatches and only the circle itself takes taps.
    Box(
        modifier = Modifier
            .padding(start = ResizeUtil.getInstance().getWidth(20f), top = ResizeUtil.getInstance().getWidth(8f))
            .size(ResizeUtil.getInstance().getWidth(32f))
            .background(
                if (color == Color.Black) Color(0xFF333333) else color,
                RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
            )
            .border(
                ResizeUtil.getInstance().getWidth(2f),
                if (selected) Color(0xFFDA24FF) else Color.Transparent,
                RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
            )
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // Black is tested by exact equality, so only a colour equal to Color.Black counts as an
        // empty slot.
        if (color == Color.Black) {
            Image(
                painter = painterResource(id = R.mipmap.add), contentDescription = null,
                modifier = Modifier.size(ResizeUtil.getInstance().getWidth(16f))
            )
        }
    }
}

/**
 * A row of buttons in the style of the lamp pages' tab rows; the one at selectIndex is
 * highlighted (-1 highlights none).
 */
@Composable
internal fun SelectButtonRow(buttons: List<Pair<String, () -> Unit>>, selectIndex: Int) {
    // A fixed 361-unit bar, 44 units high with vertically centred 40-unit buttons, which leaves 2
    // units above and below them.
    Row(
        modifier = Modifier
            .padding(top = ResizeUtil.getInstance().getWidth(16f))
            .width(ResizeUtil.getInstance().getWidth(361f))
            .height(ResizeUtil.getInstance().getWidth(44f))
            .background(Color(0x99000000), RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each button has weight 1, so the bar is split evenly: three buttons get a third each,
        // and a single button gets the whole width.
        buttons.forEachIndexed { index, (name, onClick) ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .background(
                        if (index == selectIndex) Color(0xFF454545) else Color.Transparent,
                        RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                    )
                    .clickable { onClick() },
                contentAlignment = Alignment.Center
            ) {
                // The selected label is white on the grey highlight; the others are light grey on
                // the bar.
                Text(
                    text = name,
                    color = if (index == selectIndex) Color.White else Color(0xFF999999),
                    fontSize = ResizeUtil.getInstance().getTextSize(17f)
                )
            }
        }
    }
}

@Preview
@Composable
fun ColorPagePreview() {
    ColorPage()
}
