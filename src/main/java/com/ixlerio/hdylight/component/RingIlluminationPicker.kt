/*
 * Draws a ring from the colors list as a sweep gradient, a grey disc over its inner part, a centre
 * dot in the current colour, and a flag icon over the ring where the user drags. The drag handler
 * keeps three things in step: offsetX and offsetY place the flag, color holds the colour blended
 * from the list at the drag angle, and onValue gets that angle. By passing its own color state,
 * the caller can read the blended colour.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.pow
import kotlin.math.sqrt

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * White-light ring (the interactive form of DrawRingIllumination). A drag reports the angle around
 * the ring, 0..360 clockwise from 3 o'clock as in RingColorPicker, and 1000 when the drag ends or
 * is cancelled. The centre dot shows the ring colour under the flag.
 */
@Composable
fun RingIlluminationPicker(
    topMargin: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(230f),
    colors: List<Color> = listOf(Color.White, Color.Black, Color.White),
    color: MutableState<Color> = remember { mutableStateOf(Color.White) },
    onValue: (Int) -> Unit
) {
    // The flag starts at 3 o'clock. With the default width of 230, the centre is at 115 and the
    // flag radius is 92, so the flag sits at 115 + 92 - 23 = 184 across and 115 - 23 = 92 down.
    val offsetX = remember { mutableStateOf(ResizeUtil.getInstance().getWidth(184f)) }
    val offsetY = remember { mutableStateOf(ResizeUtil.getInstance().getWidth(92f)) }
    Box(modifier = Modifier.padding(top = topMargin).width(width).height(width)) {
        // The colour blend splits 0..360 into colors.size - 1 equal spans. With the three default
        // colours, 180 gives position 1 and pure Black. At 360 the position is 2, and index is
        // held at 1 so that index + 1 stays in the list; the fraction of 1 then yields the last
        // colour.
        Canvas(modifier = Modifier
            .size(width)
            .pointerInput(colors) {
                // Keyed on colors, so a new list restarts the detector and the blend uses it. Each
                // step measures the touch from the centre and scales that vector to 0.8 of the
                // radius. It then subtracts 23, half of the flag's 46, so the flag is centred on
                // the point. For example, with the centre at 115, a touch 46 to the right gives a
                // distance of 0.5 and a flag 92 right of centre. A touch exactly at the centre is
                // skipped, because dividing by a zero distance would make the offsets NaN.
                detectDragGestures(
                    onDragEnd = { onValue(1000) },
                    onDragCancel = { onValue(1000) },
                    onDrag = { change, _ ->
                        val centerX = ResizeUtil.getInstance().getPxtoDp(size.width / 2f)
                        val centerY = ResizeUtil.getInstance().getPxtoDp(size.height / 2f)
                        val deltaX = ResizeUtil.getInstance().getPxtoDp(change.position.x) - centerX
                        val deltaY = ResizeUtil.getInstance().getPxtoDp(change.position.y) - centerY
                        // As in RingColorPicker, the flag is put on the circle at 0.8 of the radius.
                        val distance =
                            (sqrt(deltaX.toDouble().pow(2.0) + deltaY.toDouble().pow(2.0)) / (centerX / 5 * 4))
                        if (distance == 0.0) return@detectDragGestures
                        offsetX.value = (deltaX / distance + centerX - 23f).dp.coerceAtLeast(0.dp)
                        offsetY.value = (deltaY / distance + centerY - 23f).dp.coerceAtLeast(0.dp)
                        val angle = calculateAngle(deltaX, deltaY, 0.0, 0.0) + 180
                        // The sweep gradient puts colors evenly from 0 to 360 degrees.
                        val position = (angle / 360 * (colors.size - 1)).toFloat()
                        val index = position.toInt().coerceAtMost(colors.size - 2)
                        color.value = lerp(colors[index], colors[index + 1], position - index)
                        onValue(angle.toInt())
                    }
                )
            }) {
            // Draws the full-radius sweep ring, then a grey disc of 0.6 radius over it. This
            // leaves a band from 0.6 to 1.0 of the radius, and the flag's 0.8 circle runs through
            // the middle of it.
            drawCircle(Brush.sweepGradient(colors), radius = size.minDimension / 2)
            drawCircle(Color(0xFF464646), radius = size.minDimension / 2 / 5 * 3)
            // The centre dot has 0.2 of the radius. It reads color.value, so each drag step that
            // blends a new colour redraws it.
            drawCircle(color.value, radius = size.minDimension / 10)
        }
        // Placed after the Canvas so it is drawn on top. Its padding sets the flag's top-left
        // corner relative to the picker's corner.
        Image(
            painter = painterResource(id = R.mipmap.flag_icon), contentDescription = null,
            modifier = Modifier
                .padding(start = offsetX.value, top = offsetY.value)
                .size(ResizeUtil.getInstance().getWidth(46f))
        )
    }
}

@Preview(showBackground = true)
@Composable
fun RingIlluminationPickerPreview() {
    RingIlluminationPicker { }
}
