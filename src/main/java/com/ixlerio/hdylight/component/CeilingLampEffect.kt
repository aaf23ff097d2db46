/*
 * Draws a lamp-shaped color preview: a row of equal-width colored segments along the top, a strip
 * in the first color along the bottom, and two images layered above them. Children of the outer
 * Box are drawn in order, so the Column of colors lies at the bottom and each Image is painted
 * over whatever came before. Default sizes all come from ResizeUtil.getInstance().getWidth.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Padding is applied before size, so the footprint is width plus start and end padding: with width
 * 120 dp and paddingStart 10 dp, the lamp takes 130 dp across.
 */
@Composable
fun CeilingLampEffect(
    paddingStart: Dp = 0.dp,
    paddingEnd: Dp = 0.dp,
    paddingTop: Dp = 0.dp,
    paddingBottom: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(120.33f),
    height: Dp = ResizeUtil.getInstance().getWidth(23.11f),
    blurRadius: Dp = ResizeUtil.getInstance().getWidth(10f),
    colors: MutableList<Color>,
){
    // Because contentAlignment is Center, the 95% Column sits centered, leaving 2.5% on each side.
    // For a 100 dp width, the Column is 95 dp wide with 2.5 dp of space left and right.
    Box(
        modifier = Modifier
            .padding(start = paddingStart, top = paddingTop, end = paddingEnd, bottom = paddingBottom)
            .size(
                width = width,
                height = height
            ),
        contentAlignment = Alignment.Center

    ){
        // The weighted Spacer takes all height left after the top row and the bottom strip, which
        // pushes the strip to the Column's bottom edge. The top row is 0.71 of the full width
        // rather than of the Column, and horizontal centering places it in the middle.
        Column(
            modifier = Modifier
                    .width(width*0.95f)
                    .height(height*0.95f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //顶部效果
            Row(
                modifier = Modifier
                    .height(ResizeUtil.getInstance().getWidth(13f))
                    .width(width*0.71f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ){
                // colors must not be empty: the bottom strip reads colors[0] and throws on an
                // empty list. Each segment is the row width / colors.size wide, so 28 colors give 28
                // strips of 1/28 of the row width each.
                for (i in colors.indices) {
                    // Segment width example: with width 100 dp and 4 colors, the row is 71 dp and
                    // each segment is 17.75 dp.
                    Box(modifier = Modifier
                        .width(width*0.71f/colors.size)
                        .height(ResizeUtil.getInstance().getWidth(13f))
                        .background(colors[i])
                    )
                }
            }
            //中间填充
            Spacer(
                modifier = Modifier.weight(1f)
            )
            //底部效果
            Box(
                modifier = Modifier
                    .height(ResizeUtil.getInstance().getWidth(8f))
                    .fillMaxWidth()
                    .background(colors[0])
            )
        }
        //背景样式,不大于组件
        Image(
            painter = painterResource(R.mipmap.ceiling_effect),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
        )

        // ContentScale.FillBounds stretches this image to the exact box size regardless of aspect
        // ratio. The image before it keeps the default scaling. As the last child, this image is
        // drawn on top of everything else.
        Image(
            painter = painterResource(R.mipmap.ceiling_effect_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
    }

}

@Composable
fun TableLampEffectPreview(){
    // Every size uses its default. Red, the first color, also fills the bottom strip.
    CeilingLampEffect(
        colors = mutableListOf(
            Color.Red,Color.Yellow,
            Color(Color.Green.value),Color(Color.Cyan.value),
            Color(Color.Blue.value),Color(Color.Gray.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value),
            Color(Color.Green.value),Color(Color.Green.value)
        ),
    )
}
