/*
 * Draws a blurred column of horizontal colour bands, stacked from the top in list order inside a
 * padded box of fixed size, to give a standing-lamp glow. Sizes default to values scaled through
 * ResizeUtil.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil

/**
 * 落地灯光效应
 */
@Composable
fun FloorLampEffect(
    paddingStart: Dp = 0.dp,
    paddingEnd: Dp = 0.dp,
    paddingTop: Dp = 0.dp,
    paddingBottom: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(50f),
    height: Dp = ResizeUtil.getInstance().getWidth(170f),
    blurRadius: Dp = ResizeUtil.getInstance().getWidth(15f),
    colors: List<Color>
){
    // Padding comes before size in the chain, so width and height set the banded area inside the
    // padding; Unbounded lets the blur spread past that area instead of being clipped at its
    // edges.
    Column(modifier = Modifier
        .padding(start = paddingStart, top = paddingTop, end = paddingEnd, bottom = paddingBottom)
        .size(width, height)
        .blur(blurRadius, BlurredEdgeTreatment.Unbounded),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){

        // An empty list draws no bands and never reaches the division by colors.size; the first
        // colour in the list sits at the top.
        for (color in colors) {
            // Bands are height / colors.size tall: 170 with three colours gives about 57 each, 170
            // in total, so the bands together fill the set height.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(height / colors.size)
                .background(color = color))
        }
    }
}
