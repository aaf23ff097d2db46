/*
 * Renders a lazy-list header entry: a centred grey tip string above a square MicrophoneView that
 * is given viewModel.micValue. The invoke extension runs inside a LazyItemScope and is called with
 * an item index. It reads nothing from that item beyond a cast check. All spacing and sizes go
 * through ResizeUtil's getWidth and getTextSize with fixed design numbers.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.MicrophoneView
import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel

class MicrophoneHeaderItem(
    private val items: Array<Any>,
    private val viewModel: Music2ViewModel
) {
    /**
     * The entry at items[it] must be a Number; any other type makes the cast throw
     * ClassCastException before anything is drawn.
     */
    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        // The item value itself is not used by this entry
        (items[it] as Number).toInt()
        val microphoneTipText = stringResource(R.string.transform_lighting_effects_according_to_music_rhythm)
        val microphoneTipTextColor = Color(0xFF999999)
        val microphoneTipTextSize = ResizeUtil.getInstance().getTextSize(16f)
        // Start and end padding are equal, so with fillMaxWidth and TextAlign.Center the tip text
        // stays centred across the row.
        val paddingStart = ResizeUtil.getInstance().getWidth(16f)
        val paddingEnd = ResizeUtil.getInstance().getWidth(16f)
        val paddingTop = ResizeUtil.getInstance().getWidth(18f)
        Text(
            text               = microphoneTipText,
            modifier           = Modifier.padding(start = paddingStart, top = paddingTop, end = paddingEnd).fillMaxWidth(),
            color              = microphoneTipTextColor,
            fontSize           = microphoneTipTextSize,
            textAlign          = TextAlign.Center
        )
        val pointY = ResizeUtil.getInstance().getWidth(77f)
        val pointX = ResizeUtil.getInstance().getWidth(20f)
        // Width and height are both 220 scaled by getWidth, so the view stays square. As on the
        // Trio page, it sits 20 below the text and 77 from the start, centred in the 373-wide list.
        MicrophoneView(
            topMargin    = pointX,
            startMargin  = pointY,
            bottomMargin = 0.dp,
            endMargin    = 0.dp,
            width      = ResizeUtil.getInstance().getWidth(220f),
            height     = ResizeUtil.getInstance().getWidth(220f),
            value      = viewModel.micValue
        )
    }
}
