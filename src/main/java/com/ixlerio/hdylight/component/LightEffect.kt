package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil

@Composable
fun LightEffect() {
    // Fills the available space so the glow stays centred.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center){
        // The blur radius, 250, is larger than the 200 box, so the red square is meant to read as
        // a soft glow.
        Box(
            modifier = Modifier
                .size(
                    ResizeUtil
                        .getInstance()
                        .getWidth(
                            dp = 200f
                        )
                )
                // The blur comes first so that it takes in the background drawn after it, and is
                // unbounded so that the glow spreads past the box.
                .blur(ResizeUtil.getInstance().getWidth(dp = 250f), BlurredEdgeTreatment.Unbounded)
                // 设置背景颜色
                .background(color = Color.Red)
        )
    }

}

@Preview
@Composable
fun LightEffectPreview() {
    LightEffect()
}
