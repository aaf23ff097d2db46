/*
 * Draws the microphone tab of the Trio music page as one lazy-list item: a grey caption from a
 * string resource, then a MicrophoneView fed from the view model's micValue. spectrumModeItems
 * wraps a one-element array holding 0 and invokes the item at index 0, so the array exists only to
 * satisfy the Int cast. Every size comes from ResizeUtil, so spacing and text scale with the
 * screen.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.MicrophoneView
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel

class TrioMusicLightingItem(
    private val items: Array<*>,
    private val viewModel: TrioMusicViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The element must be an Int or the cast throws ClassCastException, and an index outside
        // the array throws before that; the value itself is never read.
        @Suppress("UNUSED_VARIABLE") val item = items[index] as Int
        Text(
            text = stringResource(R.string.trio_transform_lighting_effects_according_to_music_rhythm),
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    end = ResizeUtil.getInstance().getWidth(16f)
                )
                .fillMaxWidth(),
            color = Color(0xff999999),
            fontSize = ResizeUtil.getInstance().getTextSize(16f)
        )
        // All sizes except the two literal zero dp values are scaled through ResizeUtil, and
        // micValue is passed through from the view model unchanged.
        MicrophoneView(
            ResizeUtil.getInstance().getWidth(20f),
            ResizeUtil.getInstance().getWidth(77f),
            0.dp,
            0.dp,
            ResizeUtil.getInstance().getWidth(220f),
            ResizeUtil.getInstance().getWidth(220f),
            viewModel.micValue
        )
    }
}

/** The phone-microphone tab of the Trio music page, drawn by TrioMusicLightingItem. */
@Composable
fun LazyItemScope.spectrumModeItems(viewModel: TrioMusicViewModel) =
    TrioMusicLightingItem(arrayOf(0), viewModel).invoke(this, 0)
