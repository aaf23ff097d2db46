/*
 * Draws a clickable icon tile: a screen-scaled square with a translucent rounded background,
 * placed by caller-set margins, with the icon inset inside it. Taps call onClick.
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

@Composable
fun IconButton(
    imageId: Int = R.mipmap.left_icon,
    color: Color = Color(0x99FFFFFF),
    topMargin: Dp = 0.dp,
    startMargin: Dp = 0.dp,
    bottomMargin: Dp = 0.dp,
    endMargin: Dp = 0.dp,
    onClick: () -> Unit){
    // Modifier order matters here. The first padding sits outside the tile as a margin, so it is
    // neither tinted nor clickable. The size call then fixes the tile, and the last padding
    // shrinks only the icon, which gets getWidth(40f) minus twice getWidth(10f) on each side.
    Image(
        painter = painterResource(id = imageId),
        contentDescription = null,
        modifier = Modifier
            .padding(start = startMargin, top = topMargin, end = endMargin, bottom = bottomMargin)
            .size(ResizeUtil.getInstance().getWidth(40f))
            .background(color, RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f)))
            .clickable {
                onClick()
            }
            .padding(ResizeUtil.getInstance().getWidth(10f))
    )
}

@Preview
@Composable
fun BackButtonPreview(){
    IconButton(onClick = {})
}
