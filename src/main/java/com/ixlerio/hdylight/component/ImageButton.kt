/*
 * Draws a clickable rectangular image tile: a screen-scaled 34-by-30 box with a faint rounded
 * background and the painter inset inside. Caller-set outer margins place it, and taps call
 * onClick. The default top and end margins are scaled too, so by default the tile sits a little
 * lower and leaves a gap on its end side.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

@Composable
fun ImageButton(
    painter: Painter = painterResource(R.mipmap.add),
    color: Color = Color(0x4DFFFFFF),
    top: Dp = ResizeUtil.getInstance().getWidth(6f),
    start: Dp = 0.dp,
    bottom: Dp = 0.dp,
    end: Dp = ResizeUtil.getInstance().getWidth(15f),
    onClick: () -> Unit){
    // The outer padding is a margin outside the tinted, clickable box. The inner padding of 9
    // scaled units left and right and 7 top and bottom leaves the image the tile's width minus 18
    // units and its height minus 14 units.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .padding(start = start, top = top, end = end, bottom = bottom)
            .size(
                width = ResizeUtil.getInstance().getWidth(34f),
                height = ResizeUtil.getInstance().getWidth(30f)
            )
            .background(color, RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f)))
            .clickable {
                onClick()
            }.padding(
                start = ResizeUtil.getInstance().getWidth(9f),
                top = ResizeUtil.getInstance().getWidth(7f),
                end = ResizeUtil.getInstance().getWidth(9f),
                bottom = ResizeUtil.getInstance().getWidth(7f)
            )
    )
}
