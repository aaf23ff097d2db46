/*
 * Draws a microphone icon inside a gradient-bordered ring and places a small marker on that ring
 * according to an integer held in Compose state. The value is reduced to an angle within a quarter
 * turn, and its range (below 5000, 10000, 15000 or 20000) picks the quarter, so 0 to 20000 walks
 * the marker once clockwise from the top. Since value.value is read during composition, writing a
 * new value recomposes the view and moves the marker.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * The margins become the root Box's padding. When no state is passed, a remembered state starting
 * at 4000 is used, which puts the marker at 72 degrees in the first quarter.
 */
@Preview
@Composable
fun MicrophoneView(
    topMargin: Dp = 0.dp, startMargin: Dp = 0.dp,
    bottomMargin: Dp = 0.dp, endMargin: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(220F),
    height: Dp = ResizeUtil.getInstance().getHeight(220F),

    value: MutableState<Int> = remember { mutableStateOf(4000) }
) {
    Box(
        modifier = Modifier
            .padding(
                startMargin, topMargin, endMargin, bottomMargin
            )
            .size(width, height)
    ) {
        Image(
            painter = painterResource(id = R.mipmap.microphone),
            contentDescription = null,
            modifier = Modifier
                .padding(ResizeUtil.getInstance().getWidth(25F))
                .size(
                    ResizeUtil.getInstance().getWidth(170F),
                    ResizeUtil.getInstance().getWidth(170F)
                )
        )
        // Corner radius 100 is half of size 200, so the ring is a circle. Its inset of 10 lets it
        // surround the 170-wide microphone image inset 25. The border gradient is centered at the
        // top-left corner.
        val mModifier = Modifier
            .padding(ResizeUtil.getInstance().getWidth(10F))
            .size(
                ResizeUtil.getInstance().getWidth(200F)
            )
            .background(Color.Transparent, RoundedCornerShape(ResizeUtil.getInstance().getWidth(100F)))
            .border(
                ResizeUtil.getInstance().getWidth(3F),
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF0000FF),
                        Color(0xFFFF00FF),
                        Color(0xFF0000FF),
                        Color(0xFFFF00FF)
                    ),
                    center = Offset.Zero,
                    radius = ResizeUtil.getInstance().getDpToPx(1000F).toFloat()
                ),
                RoundedCornerShape(ResizeUtil.getInstance().getWidth(100F))
            )
        // This Box has no content and draws only the ring. It comes after the image, so it is
        // drawn over it.
        Box(modifier = mModifier) {}

        val centerX = ResizeUtil.getInstance().getWidth(0F)
        val centerY = ResizeUtil.getInstance().getWidth(100F)
        // The marker's distance from the ring center, in the units passed to getWidth.
        val m = 100.0
        // Each 5000 units of value sweep a quarter of the ring
        val angle: Float = value.value % 5000 / 5000F * 90
        // Converts degrees to radians. At value 4000, angle is 72 and hudu is about 1.257.
        val hudu: Double = (Math.PI) * angle / 180
        // abs keeps both legs non-negative, so each branch below chooses the signs for its
        // quarter.
        val x = abs(sin(hudu) * m)
        val y = abs(cos(hudu) * m)
        println("angle = $angle    x = $x    y = $y")

        // Offsets are measured from the center at 100. At value 4000, x is about 95.1 and y about
        // 30.9, giving start 195.1 and top 69.1.
        val mCenterX = if (value.value < 5000) {
            ResizeUtil.getInstance().getWidth(x.toFloat() + 100f)
        } else if (value.value < 10000) {
            ResizeUtil.getInstance().getWidth(y.toFloat() + 100f)
        } else if (value.value < 15000) {
            ResizeUtil.getInstance().getWidth(-x.toFloat() + 100f)
        } else if (value.value < 20000) {
            ResizeUtil.getInstance().getWidth(-y.toFloat() + 100f)
        } else {
            // Values of 20000 or more place the marker at the top, at (100, 0).
            ResizeUtil.getInstance().getWidth(100F)
        }

        val mCenterY = if (value.value < 5000) {
            ResizeUtil.getInstance().getWidth(-y.toFloat() + 100f)
        } else if (value.value < 10000) {
            ResizeUtil.getInstance().getWidth(x.toFloat() + 100f)
        } else if (value.value < 15000) {
            ResizeUtil.getInstance().getWidth(y.toFloat() + 100f)
        } else if (value.value < 20000) {
            ResizeUtil.getInstance().getWidth(-x.toFloat() + 100f)
        } else {
            ResizeUtil.getInstance().getWidth(0F)
        }
        // The marker is placed by padding. In every branch, start and top stay between 0 and 200
        // because x and y never exceed m.
        Image(
            painter = painterResource(id = R.mipmap.value_icon),
            contentDescription = null,
            modifier = Modifier
                .padding(start = mCenterX, top = mCenterY)
                .size(
                    ResizeUtil.getInstance().getWidth(20F)
                )
        )
    }
}

/**
 * Renders the view with all its defaults, including the starting value 4000.
 */
@Preview
@Composable
fun MicrophoneViewPreView() {
    MicrophoneView()
}
