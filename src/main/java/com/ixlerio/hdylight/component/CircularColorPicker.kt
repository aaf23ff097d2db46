/*
 * Draws a round hue wheel that fades to white at its center, and turns a drag across it into an
 * RGB color. The drag handler finds the touch point's angle and its distance from the center. It
 * maps the angle onto the same six hue segments as the drawn sweep gradient, blends the result
 * toward white by distance, and reports it through onColor. The same handler moves a marker image
 * by writing two remembered Dp states that the Image reads as padding, so each drag step moves the
 * marker. Ending or cancelling a drag calls BleDeviceUtil's sendEndData.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDeviceUtil

import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Description: 环形颜色选择器
 */
@Composable
fun CircularColorPicker(
    topMargin: Dp = 0.dp,
    startMargin: Dp = 0.dp,
    bottomMargin: Dp = 0.dp,
    endMargin: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(230F),
    height: Dp = ResizeUtil.getInstance().getWidth(230F),
    onColor: (Int, Int, Int) -> Unit,
) {
    // Top-left offset of the marker inside the Box. With the default 230 size and a 20 marker, 105
    // = (230 − 20) / 2, which centers the marker before any drag.
    val offsetX = remember {
        mutableStateOf(ResizeUtil.getInstance().getWidth(105F))
    }
    val offsetY = remember {
        mutableStateOf(ResizeUtil.getInstance().getWidth(105F))
    }

    // TopStart alignment places the Canvas and the Image at the Box's top-left, so the Image's
    // start and top padding act as an absolute offset within the wheel.
    Box(
        modifier = Modifier
            .padding(start = startMargin, top = topMargin, end = endMargin, bottom = bottomMargin)
            .width(width)
            .height(height),
        contentAlignment = Alignment.TopStart
    ) {
        // The Canvas is made square from width alone, so height changes only the Box. The drag
        // code uses half the Canvas width, cx, as the wheel's radius.
        Canvas(
            modifier = Modifier
                .size(width)  // 设置Canvas的大小
                .pointerInput(Unit) {
                    // onDrag runs on every pointer move. Each call recomputes the center from the
                    // current Canvas size, so a resize takes effect on the next move.
                    detectDragGestures(
                        onDragEnd = {
                            println("onDragEnd")
                            BleDeviceUtil.getInstance().sendEndData()
                        },
                        onDragCancel = {
                            println("onDragCancel")
                            BleDeviceUtil.getInstance().sendEndData()
                        },
                        onDrag = { change, dragAmount ->
                            val cx = ResizeUtil.getInstance().getPxtoDp(size.width / 2.0f) // 圆心坐标
                            val cy = ResizeUtil.getInstance().getPxtoDp(size.height / 2.0f) // 圆心坐标
                            val x =
                                ResizeUtil.getInstance().getPxtoDp(change.position.x) - cx // 当前坐标相对于圆心的坐标
                            val y =
                                ResizeUtil.getInstance().getPxtoDp(change.position.y) - cy // 当前坐标相对于圆心的坐标
                            // 计算当前点到圆心的距离
                            val distance = sqrt(x.toDouble().pow(2) + y.toDouble().pow(2))
                            // 根据当前点X轴的坐标和Y轴的坐标换算当前所在的角度
                            val h = calculateAngle(x, y, 0.0, 0.0)
                            val h1 = h + 180
                            var r = 0
                            var g = 0
                            var b = 0
                            if (h1 <= 60) {
                                // h1 runs from 0 to 360, measured clockwise on screen from the
                                // right. In each 60-degree segment one channel is 255, one ramps
                                // linearly and one is 0, following the gradient's stops in order.
                                // For example, a point straight below the center gives h = -90 and
                                // h1 = 90, which yields (0, 255, 127), halfway between cyan and
                                // green. A point straight to the right gives h1 = 360 and pure
                                // blue, where the gradient starts and ends.
                                b = 255
                                g = (255 * (h1 / 60)).toInt()
                            } else if (h1 <= 120) {
                                g = 255
                                b = (255 * (1 - (h1 - 60) / 60)).toInt()
                            } else if (h1 <= 180) {
                                g = 255
                                r = (255 * ((h1 - 120) / 60)).toInt()
                            } else if (h1 <= 240) {
                                r = 255
                                g = (255 * (1 - (h1 - 180) / 60)).toInt()
                            } else if (h1 <= 300) {
                                r = 255
                                b = (255 * ((h1 - 240) / 60)).toInt()
                            } else {
                                b = 255
                                r = (255 * (1 - (h1 - 300) / 60)).toInt()
                            }
                            // 越靠近圆心颜色越接近白色
                            if (distance / cx < 1) {
                                // Inside the circle each channel moves toward 255 by the fraction
                                // 1 − distance/cx. The center gives white, and at half the radius
                                // (0, 255, 127) becomes (127, 255, 191). Points outside the circle
                                // keep the pure hue.
                                r = r + ((255 - r) * (1 - (distance / cx))).toInt()
                                g = g + ((255 - g) * (1 - (distance / cx))).toInt()
                                b = b + ((255 - b) * (1 - (distance / cx))).toInt()
                            }
                            onColor(r, g, b)
                            var offsetXvalue: Dp = 0.dp
                            var offsetYvalue: Dp = 0.dp
                            if (distance > cx) {
                                // 超出圆形范围时将标记限制在圆周上
                                offsetXvalue = ((cx / distance) * x + cx - 10).dp
                                // Beyond the rim the point is scaled by cx/distance back onto the
                                // circumference. Adding cx and cy converts it from center-relative
                                // to Canvas coordinates. Subtracting 10 moves the marker's corner
                                // up and left of that point.
                                offsetYvalue = ((cx / distance) * y + cy - 10).dp
                            } else {
                                // Inside the circle the marker follows the finger directly, with
                                // the same 10 shift.
                                offsetXvalue =
                                    (ResizeUtil.getInstance().getPxtoDp(change.position.x) - 10).dp
                                offsetYvalue =
                                    (ResizeUtil.getInstance().getPxtoDp(change.position.y) - 10).dp
                            }
                            if (offsetXvalue == Dp.Unspecified || offsetYvalue == Dp.Unspecified) {
                                // Returns before any marker state is written, though onColor has
                                // already been called for this step.
                                println("offsetXvalue = $offsetXvalue")
                                println("offsetYvalue = $offsetYvalue")
                                return@detectDragGestures
                            }
                            offsetX.value = if (offsetXvalue < 0.dp) 0.dp else offsetXvalue
                            offsetY.value = if (offsetYvalue < 0.dp) 0.dp else offsetYvalue
                            if (offsetX.value > (2 * cx - 10).dp) {
                                // Caps the corner at 2*cx − 10 on each axis, matching the 10
                                // shift, so the marker stays within the Canvas after projection.
                                offsetX.value = (2 * cx - 10).dp
                            }
                            if (offsetY.value > (2 * cy - 10).dp) {
                                offsetY.value = (2 * cy - 10).dp
                            }
                        },
                    )
                },
            onDraw = {
                // 创建一个扫描渐变
                val sweepGradient = Brush.sweepGradient(
                    listOf(
                        Color(0xFF0000FF), // 蓝色
                        Color(0xFF00FFFF), // 青色
                        Color(0xFF00FF00), // 绿色
                        Color(0xFFFFFF00), // 黄色
                        Color(0xFFFF0000), // 红色
                        Color(0xFFFF00FF), // 粉色
                        Color(0xFF0000FF)  // 蓝色
                    )
                )

                val radialGradient = Brush.radialGradient(
                    listOf(
                        Color(0xFFFFFFFF), // 白色
                        Color(0x000000FF), // 透明
                    )
                )

                drawCircle(brush = sweepGradient, radius = size.minDimension / 2)
                drawCircle(brush = radialGradient, radius = size.minDimension / 2)
            },
        )

        // Reads offsetX and offsetY, so every write in onDrag recomposes and moves the marker.
        Image(
            painter = painterResource(R.mipmap.flag_icon),
            contentDescription = null,
            modifier = Modifier
                .padding(start = offsetX.value, top = offsetY.value)
                .size(ResizeUtil.getInstance().getWidth(20F))
        )
    }
}

// (x1, y1) 为需要计算角度的点的坐标，(x2, y2) 为圆心的坐标
fun calculateAngle(x1: Int, y1: Int, x2: Double, y2: Double): Double {
    // atan2 of the vector from (x1, y1) to (x2, y2), in degrees. Since it points toward the
    // center, the caller passes (0, 0) as the center and adds 180 to get the touch point's own
    // direction.
    val angle = Math.toDegrees(atan2((y2 - y1), (x2 - x1)))
    return angle
}

@Preview(showBackground = true)
@Composable
fun CircularColorPickerPreview() {
    // Shows the default-sized picker, with a callback that ignores the color.
    CircularColorPicker { r, g, b ->

    }
}
