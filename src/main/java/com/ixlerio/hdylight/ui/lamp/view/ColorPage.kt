package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.hdylight.ui.floorLamp.viewModel.FloorColorViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

/**
 * Shows the lamp color controls. The default model is a FloorColorViewModel, which is what the
 * preview renders.
 */
@Composable
fun ColorPage(
    model: ColorViewModel = FloorColorViewModel()
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The single-element array gives the column exactly one item, so every control below sits
        // inside that one item.
        items(arrayOf(0)) {
            // When itemState1 is 1, the pair is Blue/Yellow and wheel picks go through
            // UpdateColorAlternateAction. Any other value gives Red/Blue with UpdateColorAction.
            if (model.itemState1 == 1) {
                // Selecting item 1 goes through TowColorAction, which may also push a delayed
                // color. Selecting item 2 only updates the two-color index.
                TwoColorSelector(
                    item1Name = "Blue",
                    item2Name = "Yellow",
                    selectedItem1 = model.itemState1,
                    onItem1Selected = {
                        TowColorAction(model, it)()
                    },
                    onItem2Selected = {
                        TowColorUpdateAction(model, it)()

                    },
                    modifier = Modifier.fillMaxWidth(),
                    model = model
                )

                ColorWheelTool(onColorSelected = {
                    UpdateColorAlternateAction(model)(it.red, it.green, it.blue)
                })

            } else {
                TwoColorSelector(
                    item1Name = "Red",
                    item2Name = "Blue",
                    selectedItem1 = model.itemState1,
                    onItem1Selected = {
                        TowColorAction(model, it)()
                    },
                    onItem2Selected = {
                        TowColorUpdateAction(model, it)()

                    },
                    modifier = Modifier.fillMaxWidth(),
                    model = model
                )

                ColorWheelTool(onColorSelected = {
                    UpdateColorAction(model)(it.red, it.green, it.blue)
                })
            }


            // The three white-light sliders appear only when itemState1 and selectOneColorIndex
            // are both 1. Otherwise a single brightness slider replaces them.
            if (model.itemState1 == 1 && model.selectOneColorIndex == 1) {
                BrightnessSelector(
                    title = "White Light",
                    value = model.cwLevel,
                    onEvent = { type, value ->
                        UpdateCAction(model)(value)
                    }
                )

                BrightnessSelector(
                    title = "Warm Light",
                    value = model.wLevel,
                    onEvent = { type, value ->
                        UpdateWAction(model)(value)
                    }
                )

                BrightnessSelector(
                    title = "Cold Light",
                    value = model.cwLevel,
                    onEvent = { type, value ->
                        UpdateCwAction(model)(value)
                    }
                )

            } else {
                // Only this slider forwards the event type. The sliders above drop it.
                BrightnessSelector(
                    title = "Brightness",
                    value = model.level,
                    onEvent = { type, value ->
                        UpdateBrightnessAction(model)(type, value)
                    }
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
