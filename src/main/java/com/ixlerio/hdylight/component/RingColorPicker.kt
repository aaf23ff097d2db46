/*
 * Draws a circular hue picker: a sweep-gradient disc with a darker hole, a centre dot showing the
 * current color, and a flag image that follows the finger around the ring. Each drag event is
 * projected onto a circle around the centre, which moves the flag. The drag angle is also turned
 * into red, green and blue values that go to onColor and into the shared color state the canvas
 * redraws from. Ending or cancelling a drag calls BleDeviceUtil's sendEndData.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.pow
import kotlin.math.sqrt

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDeviceUtil

/**
 * The color state is read by the canvas for the centre dot and written on each drag, so a caller
 * can pass its own state to preset or observe the chosen color; onColor receives red, green and
 * blue in that order.
 */
@Composable
fun RingColorPicker(
    topMargin: Dp = 0.dp,
    startMargin: Dp = 0.dp,
    bottomMargin: Dp = 0.dp,
    endMargin: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(230f),
    height: Dp = ResizeUtil.getInstance().getWidth(230f),
    blankColor: Color = Color(0xFF464646),
    color: MutableState<Color> = remember { mutableStateOf(Color.Blue) },
    onColor: (Int, Int, Int) -> Unit
) {

    // Seven stops that start and end on blue, so the gradient closes without a seam where it
    // wraps.
    val sweep = Brush.sweepGradient(
        listOf(
            Color(0xFF0000FF),
            Color(0xFF00FFFF),
            Color(0xFF00FF00),
            Color(0xFFFFFF00),
            Color(0xFFFF0000),
            Color(0xFFFF00FF),
            Color(0xFF0000FF)
        )
    )

    // Flag position in dp, applied as the image's start and top padding; these initial values only
    // decide where the flag sits before the first drag.
    val offsetX =
        remember { mutableStateOf(ResizeUtil.getInstance().getWidth(184f)) }
    val offsetY =
        remember { mutableStateOf(ResizeUtil.getInstance().getWidth(92f)) }

    Box(
        modifier = Modifier
            .padding(
                start = startMargin,
                top = topMargin,
                end = endMargin,
                bottom = bottomMargin
            )
            .width(width)
            .height(height)

    ) {
        // The canvas is square, sized by width on both sides, while the box uses height; the touch
        // maths below uses the pointer area's own pixel size converted to dp.
        Canvas(modifier = Modifier
            .size(width)
            .pointerInput(Unit) {
                // Keyed on Unit, so this gesture handler is started once and not restarted on
                // recomposition.
                detectDragGestures(
                    onDragEnd = {
                        BleDeviceUtil.getInstance().sendEndData()
                                },
                    onDragCancel = {BleDeviceUtil.getInstance().sendEndData()},
                    onDrag = { change, _ ->
                        val centerX = ResizeUtil.getInstance().getPxtoDp(size.width / 2f)
                        val centerY = ResizeUtil.getInstance().getPxtoDp(size.height / 2f)
                        val deltaX =
                            ResizeUtil.getInstance().getPxtoDp(change.position.x) - centerX
                        val deltaY =
                            ResizeUtil.getInstance().getPxtoDp(change.position.y) - centerY
                        val distance =
                            (sqrt(deltaX.toDouble().pow(2.0) + deltaY.toDouble().pow(2.0)) / ((centerX / 5 * 4)))


                        // Project the touch point onto the ring and place the flag there
                        val offsetXvalue = (deltaX / distance + (centerX) - 23f).dp
                        val offsetYvalue = (deltaY / distance + (centerY) - 23f).dp

                        if (offsetXvalue != Dp.Unspecified && offsetYvalue != Dp.Unspecified) {
                            // distance is the touch radius divided by four fifths of centerX, so
                            // deltaX / distance scales the vector to length 0.8 × centerX; e.g.
                            // centerX 100 and a touch 40 to the right gives distance 0.5 and an x
                            // offset of 80 + 100 − 23 = 157. Negative results are clamped to zero
                            // because padding does not accept negative values.
                            offsetX.value =
                                offsetXvalue.takeIf { it >= 0.dp } ?: 0.dp
                            offsetY.value =
                                offsetYvalue.takeIf { it >= 0.dp } ?: 0.dp

                        } else {
                            // If either offset is unspecified, the event is only logged and
                            // returns before any color is computed or sent.
                            println("offsetXvalue = $offsetXvalue")
                            println("offsetYvalue = $offsetYvalue")
                            return@detectDragGestures
                        }
                        val angle =
                            calculateAngle(deltaX, deltaY, 0.0, 0.0)
                        val angleOffset = 180.0
                        val increment = 60.0

                        // Map the angle around the ring to a hue in 60 degree segments
                        val (b, g, r) = when {
                            // The Triple is unpacked as blue, green, red. Each 60-degree band of
                            // angle + 180 holds one channel at 255 and one at 0 and ramps the
                            // third; e.g. a sum of 90 falls in the second band, giving blue 255 ×
                            // (1 − 30/60) = 127, green 255 and red 0.
                            angle + angleOffset <= increment -> Triple(
                                255,
                                (255 * ((angle + angleOffset) / increment)).toInt(),
                                0
                            )

                            angle + angleOffset <= (increment * 2) -> Triple(
                                (255 * (1 - ((angle + angleOffset - increment) / increment))).toInt(),
                                255,
                                0
                            )

                            angle + angleOffset <= (increment * 3) -> Triple(
                                0,
                                255,
                                (255 * ((angle + angleOffset - (increment * 2)) / increment)).toInt()
                            )

                            angle + angleOffset <= (increment * 4) -> Triple(
                                0,
                                (255 * (1 - ((angle + angleOffset - (increment * 3)) / increment))).toInt(),
                                255
                            )

                            // Sums above 300 reach the else branch, where blue stays 255 and red
                            // ramps down. After the when, onColor is called before color.value is
                            // set; the packed value adds the Long 0xFF000000, so Color gets an
                            // opaque ARGB long, e.g. red 0, green 255, blue 127 gives 0xFF00FF7F.
                            angle + angleOffset <= (increment * 5) -> Triple(
                                (255 * ((angle + angleOffset - (increment * 4)) / increment)).toInt(),
                                0,
                                255
                            )

                            else -> Triple(
                                255,
                                0,
                                (255 * (1 - ((angle + angleOffset - (increment * 5)) / increment))).toInt()
                            )
                        }
                        onColor(
                            r, g, b
                        )
                        color.value =
                            Color((r shl 16) + 0xFF000000 + (g shl 8) + b)
                    }
                )
            }) {
            // The outer disc, with radius half the smaller side, shows the hue sweep.
            drawCircle(sweep, radius = size.minDimension / 2)
            // Covers the middle out to 0.3 × minDimension, 60% of the outer radius, so only the
            // outer band of the sweep stays visible.
            drawCircle(blankColor, radius = size.minDimension / 2 / 5 * 3)
            // Reads color.value, so each drag that sets it redraws this centre dot in the chosen
            // color.
            drawCircle(color.value, radius = size.minDimension / 10)
        }
        // Declared after the canvas so it draws on top; its padding comes from the offset states,
        // so updating them moves the flag.
        Image(painter = painterResource(
            id = R.mipmap.flag_icon
        ), contentDescription = null,
            modifier = Modifier
                .padding(start = offsetX.value, top = offsetY.value)
                .size(ResizeUtil.getInstance().getWidth(46f))
        )

    }


}



/**
 * Preview with all defaults and a callback that ignores the channels.
 */
@Preview(showBackground = true)
@Composable
fun RingColorPickerPreview() {
    RingColorPicker {
            r,g,b ->
    }
}
