/*
 * Draws one stroked 90-degree arc for each side segment color, reading the colors and the side
 * selection from the view model on every draw.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel

class TrioSideArcDrawer(
    private val viewModel: TrioColorViewModel,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // Each arc starts at index times 90 degrees: index 0 at 0, index 3 at 270, so four colors
        // close the circle and a fifth would start at 360 over the first.
        val sweepAngle = 90f
        // The stroke is 48 dp converted to pixels.
        viewModel.sideSegmentedColors.forEachIndexed { index, arcColor ->
            // With selection 0 every quarter arc shows the single side light color
            canvas.drawArc(
                color = if (viewModel.sideSelect.value == 0) viewModel.sideLightColor.value else arcColor,
                startAngle = index * sweepAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                style = Stroke(ResizeUtil.instance.getDpToPx(48f).toFloat())
            )
        }
    }
}
