/*
 * Draws a round, tappable swatch that moves through a small cycle of selection states on each tap,
 * with a different canvas icon for each state. ColorPickerButton keeps the state in a
 * MutableState<Int>, which a caller may pass in to share or watch it. Each click advances the
 * state along a cycle chosen by type and reports the new value through onClick. Recomposition then
 * picks DrawRingColor, DrawRingIllumination or DrawCircular for that value and type. All three
 * drawing helpers centre their circles in a square canvas whose side is the given width.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil

@Composable
fun ColorPickerButton(
    topMargin: Dp = 0.dp,
    startMargin: Dp = 0.dp,
    bottomMargin: Dp = 0.dp,
    endMargin: Dp = 0.dp,
    type: Int = 1,
    width: Dp = ResizeUtil.getInstance().getWidth(36f),
    height: Dp = ResizeUtil.getInstance().getWidth(36f),
    selectButton: MutableState<Int> = remember { mutableStateOf(0) },
    onClick: (i: Int) -> Unit = {}
) {
    // Height only sizes the clickable box; the drawn icon is sized by width alone.
    Box(
        modifier = Modifier
            .padding(start = startMargin, top = topMargin, end = endMargin, bottom = bottomMargin)
            .width(width = width)
            .height(height = height)
            .clickable {
                // Advance to the next selection state; the cycle of states depends on the button type
                when (type) {
                    0 -> {
                        // Type 0 walks 0,1,2,3,4 and wraps from 5 back to 0, so it is the only
                        // type whose clicks reach values 2 and 3.
                        selectButton.value++
                        if (selectButton.value == 5 && type == 0) {
                            selectButton.value = 0
                        }

                    }
                    1 -> {
                        // Type 1 skips 2 and 4, cycling 0→1→3→0.
                        selectButton.value++
                        if (selectButton.value == 2 && type == 1) {
                            selectButton.value = 3
                        }
                        if (selectButton.value == 4 && type == 1) {
                            selectButton.value = 0
                        }


                    }
                    2 -> {
                        // Type 2 cycles 0→1→4→0, so value 4 falls through to the DrawCircular
                        // default below.
                        selectButton.value++
                        if (selectButton.value == 2 && type == 2) {
                            selectButton.value = 4
                        }
                        if (selectButton.value == 5 && type == 2) {
                            selectButton.value = 0
                        }

                    }
                    3 -> {
                        // Type 3 toggles between 0 and 1.
                        selectButton.value++
                        if (selectButton.value == 2 && type == 3) {
                            selectButton.value = 0
                        }

                    }

                }
                // Runs after the increment and wrap, so the callback gets the value that is about
                // to be drawn; for a type outside 0–3 the value is passed on unchanged.
                onClick(selectButton.value)
            }
    ) {

        // Value 0 shows the hue wheel for every type, and higher values map per type; for example,
        // type 1 shows yellow/black illumination at 1 and DrawCircular at 3.
        when (selectButton.value) {
            0 -> DrawRingColor(width)
            1 -> when (type) {
                0 -> DrawRingIllumination(width, listOf(Color.Yellow, Color.White, Color.Yellow))
                1 -> DrawRingIllumination(width, listOf(Color.Yellow, Color.Black, Color.Yellow))
                2 -> DrawRingIllumination(width, listOf(Color.White, Color.Black, Color.White))

                3 -> DrawCircular(width)
            }
            2 -> when (type) {
                0 -> DrawRingIllumination(width, listOf(Color.Yellow, Color.Black, Color.Yellow))
                else -> {DrawCircular(width)}
            }
            3 -> when (type) {
                0 -> DrawRingIllumination(width, listOf(Color.White, Color.Black, Color.White))
                else -> {DrawCircular(width)}
            }
            else -> DrawCircular(width)
        }

    }


}

@Composable
fun DrawCircular(width: Dp = ResizeUtil.getInstance().getWidth(20f)) {
    Canvas(modifier = Modifier.size(width)) {
        val brush = Brush.sweepGradient(
            listOf(
                Color(0xff0000ff),
                Color(0xff00ffff),
                Color(0xff00ff00),
                Color(0xffffff00),
                Color(0xffff0000),
                Color(0xffff00ff),
                Color(0xff0000ff)
            )
        )
        // For a 36 dp canvas, the outer radius is 18, the grey disc is 18/5*3 = 10.8 and the blue
        // dot is 3.6, which leaves a 7.2-wide coloured band.
        drawCircle(brush = brush, radius = size.minDimension / 2)
        drawCircle(Color(0xff464646), size.minDimension / 2 / 5 * 3)
        drawCircle(Color.Blue, size.minDimension / 10)
    }
}

@Composable
fun DrawRingColor(width: Dp = ResizeUtil.getInstance().getWidth(20f)) {
    Canvas(modifier = Modifier.size(width)) {
        val brush = Brush.sweepGradient(
            listOf(
                Color(0xff0000ff),
                Color(0xff00ffff),
                Color(0xff00ff00),
                Color(0xffffff00),
                Color(0xffff0000),
                Color(0xffff00ff),
                Color(0xff0000ff)
            )
        )
        // Goes from opaque white at the centre to fully transparent at the edge.
        val brush1 = Brush.radialGradient(
            listOf(
                Color(0xffffffff),
                Color(0x000000ff)
            )
        )
        drawCircle(brush = brush, radius = size.minDimension / 2)
        // Drawn after the sweep so it lies on top, whitening the hue wheel toward the middle.
        drawCircle(brush = brush1, radius = size.minDimension / 2)
    }
}

@Composable
fun DrawRingIllumination(
    width: Dp = ResizeUtil.getInstance().getWidth(20f),
    colors: List<Color> =
        listOf(
            Color.White,
            Color.Black,
            Color.White
        )
) {
    Canvas(modifier = Modifier.size(width)) {
        // The defaults and every call in this file start and end the list with the same colour, so
        // no hard seam shows where the sweep begins.
        val brush = Brush.sweepGradient(
            colors
        )
        drawCircle(brush = brush, radius = size.minDimension / 2)
        // Same proportions as DrawCircular, but the centre dot is white instead of blue.
        drawCircle(Color(0xff464646), 3 * (size.minDimension / 2 / 5))
        drawCircle(Color.White, size.minDimension / 10)
    }
}

@Preview
@Composable
fun ColorPickerButtonPreview() {
    // Uses every default, so it previews type 1 in state 0 with a locally remembered state.
    ColorPickerButton()
}
