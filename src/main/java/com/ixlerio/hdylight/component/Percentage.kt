/*
 * Draws two animated progress indicators on a black background, each taking a percentage from 0 to
 * 100. RollingArc draws a gradient arc that spins without stopping and grows with progress, with
 * outlined percentage text in the centre. RollingLine draws one dashed curve per percent around
 * the centre, plus the percentage text. Both read their drawing centre from state that the Canvas
 * writes during drawing. Until a draw has run, composition computes the radius from zero.
 */
package com.ixlerio.hdylight.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlerio.hdylight.effect.pointX
import com.ixlerio.hdylight.effect.pointY

/**
 * 圆弧动画
 */
@Composable
fun RollingArc(
    modifier: Modifier,
    progress:Int
) {
    // Starts at 0 and is set only inside the Canvas draw block. The radius from the first
    // composition is therefore 0, and it is corrected when the state change causes a
    // recomposition.
    val centerX = remember { mutableStateOf(0f) }
    val centerY = remember { mutableStateOf(0f) }
    // Uses the larger centre coordinate. For a 600×600 px canvas the centre is (300, 300), giving
    // a radius of 300 * 3 / 5 = 180 px.
    val radius = centerX.value.coerceAtLeast(centerY.value) * 3 / 5//圆切割的半径

    // Moves the arc's start angle from 0 to 360 degrees every 1500 ms and repeats forever, so the
    // arc keeps turning even when progress stays the same.
    val rollingAngle: State<Float> = rememberInfiniteTransition().animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500)
        )
    )
    // Maps percent to degrees: 50 becomes 180, a half circle, and 100 becomes a full circle.
    val sweepAngle by animateFloatAsState(
        progress * 3.6f,
        tween(150)
    )
    // Integer division picks one of the 11 colours per ten percent, so 57 uses index 5 and 100
    // uses index 10. Progress must stay within 0..100 for the index to exist.
    val color by animateColorAsState(
        colorList[progress / 10],
        tween(1000)
    )

    Box(
        modifier = modifier.background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(
            modifier = modifier
        ) {
            // Writing the centre here feeds the radius computation in the next composition.
            centerX.value = center.x
            centerY.value = center.y
            val arcBrush = Brush.verticalGradient(
                colors = listOf(color, Color.White)
            )
            // 画圆弧
            drawArc(
                brush = arcBrush,
                startAngle = rollingAngle.value,
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = Offset(centerX.value - radius, centerY.value - radius),
                size = Size(radius * 2, radius * 2),
                // 描边的样式
                style = Stroke(
                    width = 30f,
                    cap = StrokeCap.Round
                )
            )
        }
        // The stroke draw style draws the percentage as 3 px outlines instead of filled glyphs.
        val textStroke = Stroke(
            width = 3f,
            cap = StrokeCap.Square
        )
        Text(
            text = progress.toString()+"%",
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(
                brush = Brush.radialGradient(
                    colors = listOf(color, Color.White)
                ),
                fontSize = 35.sp,
                drawStyle = textStroke
            )
        )
    }
}

/**
 * 线形动画
 */
@Composable
fun RollingLine(
    modifier: Modifier,
    progress:Int
) {
    val centerX = remember { mutableStateOf(0f) }
    val centerY = remember { mutableStateOf(0f) }
    // A quarter of the larger centre coordinate. The curves' control points lie 300 px farther out
    // than this.
    val radius = centerX.value.coerceAtLeast(centerY.value) * 1 / 4//圆切割的半径
    val radius2 = radius + 300f

    val textMeasurer = rememberTextMeasurer()
    // Builds 100 paths, one per percent, each time the composable runs. Path i starts on the inner
    // circle at i * 3.6 degrees. Its control point is on the outer circle, offset by 45 or 55
    // degrees, with the two offsets swapped between x and y on odd and even indices. It ends on
    // the inner circle at (i + 1) * 3.6 + 90 degrees.
    val pathArray = Array(100){
        Path().apply {
            moveTo(pointX( radius,centerX.value,it * 3.6f), pointY(radius,centerY.value,it * 3.6f))
            quadraticBezierTo(
                pointX( radius2,centerX.value,it * 3.6f + if (it%2 == 0) 45f else 55f), pointY(radius2,centerY.value,it * 3.6f + if (it%2 == 0) 55f else 45f),
                pointX( radius,centerX.value,(it + 1) * 3.6f+ 90f), pointY(radius,centerY.value,(it + 1) * 3.6f+ 90f),
            )
        }
    }
    Canvas(modifier = modifier.background(Color.Black)) {
        centerX.value = this.center.x
        centerY.value = this.center.y

        // Draws only the first progress paths, so 50 shows paths 0 to 49.
        pathArray.forEachIndexed { index, path ->
            if (index<progress) {
                // Uses the five colours at indices 1 to 5. Opacity follows progress, so 50 gives
                // alpha 0.5. The dash pattern alternates 5 px drawn and 5 px skipped.
                drawPath(path = path, brush = Brush.linearGradient(
                    colors = colorList.subList(1,6)
                ), alpha = (progress / 100f).coerceAtMost(1f), Stroke(
                    width = 3f, cap = StrokeCap.Round,
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(5f, 5f),
                        0f
                    )
                ))
            }
        }
        // The offsets are fixed pixel shifts from the centre, not derived from the measured text
        // size.
        drawText(
            textMeasurer = textMeasurer,
            text = "$progress%",
            topLeft = Offset(centerX.value - 50, centerY.value - 30),
            style = TextStyle(
                color = Color.White,
                fontSize = 25.sp,
                drawStyle = Stroke(width = 1f, cap = StrokeCap.Round)
            )
        )
    }
}

/**
 * Has 11 entries so that progress / 10 reaches index 10 at 100 percent.
 */
private val colorList = listOf(
    Color(0xFF0055ff),
    Color(0xFFff1d1d),
    Color(0xFFffcf93),
    Color(0xFFffebe7),
    Color(0xFF39e7ff),
    Color(0xFF43b988),
    Color(0xFFfe6672),
    Color(0xFFeb4c40),
    Color(0xFFe6a639),
    Color(0xFF2951ef),
    Color(0xFFffa300)
)

/**
 * 圆弧与线形动画预览
 */
@Composable
fun RollingArcPreview() {
    // Shows both indicators at 300 dp square with progress 50.
    RollingArc(Modifier.width(300.dp).height(300.dp),50)
    RollingLine(Modifier.width(300.dp).height(300.dp),50)
}
