/*
 * Draws a soft blurred colour ring in a fixed-size box, with size and colour defaulting to values
 * scaled through ResizeUtil.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.ixlerio.common.util.ResizeUtil

/**
 * Of the ten evenly spaced stops, only stops 4 and 5 carry the colour, about 44% to 56% of the
 * radius, so centre and edges stay clear; blur radius is half the height, 7.5 for 15.
 */
@Composable
fun Effect(
    width: Dp = ResizeUtil.getInstance().getWidth(30f),
    height: Dp = ResizeUtil.getInstance().getWidth(15f),
    color: Color = Color(0xFFFF00FF)
){
    //径向渐变后，再进行blur
    Box(modifier = Modifier.width(width).height(height).blur(radius = height/2).background(
        Brush.radialGradient(listOf(
            Color.Transparent, Color.Transparent, Color.Transparent, Color.Transparent,
            color, color,
            Color.Transparent, Color.Transparent, Color.Transparent, Color.Transparent)))
    )

}
