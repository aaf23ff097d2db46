/*
 * Draws one scene as a 174 by 164 card: a background image, the device-type picture DeviceUtil
 * picks from the scene's type, the scene name and a delete button. The card reads state.value when
 * it composes, so putting a new SceneInfo in the state redraws it. Both taps go to the single
 * onClick, with a string that tells them apart.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.entity.SceneInfo
import com.ixlerio.hdylight.util.DeviceUtil

/**
 * One scene card, laid out as DeviceItem: tapping the card reports "", the delete button "delete".
 */
@Composable
fun SceneItem(state: MutableState<SceneInfo>, onClick: (String) -> Unit) {
    Box(
        Modifier
            .size(
                ResizeUtil.getInstance().getWidth(174f),
                ResizeUtil.getInstance().getWidth(164f)
            )
            .clickable { onClick("") },
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so the other children lie over it, and it fills the whole card.
        Image(painter = painterResource(id = R.mipmap.device_bg), null, modifier = Modifier.fillMaxSize())
        Image(
            painter = painterResource(id = DeviceUtil.getDeviceImageId(state.value.type)),
            null,
            modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f))
        )
        // The name sits to the right of the 60-unit picture. Its 70 of start padding, 94 of width
        // and 10 of end padding make up the card's 174. It is right-aligned, so a short name ends
        // at the right edge.
        Text(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(70f),
                    top = ResizeUtil.getInstance().getWidth(10f),
                    end = ResizeUtil.getInstance().getWidth(10f)
                )
                .width(ResizeUtil.getInstance().getWidth(94f)),
            fontSize = ResizeUtil.getInstance().getTextSize(14f),
            text = state.value.name, color = Color.White, textAlign = TextAlign.Right
        )
        // Places the delete button 10 in from the left and 126 down, near the bottom of the
        // 164-high card. The ImageButton's own paddings are zeroed, so this offset alone places
        // it.
        Box(Modifier.padding(start = ResizeUtil.getInstance().getWidth(10f), top = ResizeUtil.getInstance().getWidth(126f))) {
            ImageButton(
                painter = painterResource(id = R.mipmap.delect),
                start = 0.dp,
                end = 0.dp,
                top = 0.dp,
                bottom = 0.dp
            ) {
                onClick("delete")
            }
        }
    }
}
