/*
 * Draws the music mode panel as one lazy list item: a caption, a grid of mode tiles two per row,
 * and a sensitivity bar. Tile labels come from musicModes and icons from musicModesIcon. The tile
 * whose mode index equals viewModel.selectMusicMode gets the highlight background, and every other
 * tile gets the plain one. Tile taps and bar drags go to handler objects built around the same
 * viewModel, so selection state lives there and this composable only reads it while composing.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel

// Item content of the music page list: the whole mode panel is drawn for the item, its value is not used.
class MusicModeItem(
    private val items: Array<Any?>,
    private val musicModesIcon: Array<Int>,
    private val viewModel: Music2ViewModel,
    private val musicModes: Array<String>
) {
    /**
     * Emits the caption, then one row per icon, then the bar, in that order, with no wrapping
     * layout of its own.
     */
    @Composable
    operator fun invoke(lazyScope: LazyItemScope, index: Int) {
        Text(
            text = stringResource(R.string.transform_lighting_effects_according_to_music_rhythm),
            modifier = Modifier.padding(
                start = ResizeUtil.instance.getWidth(16f),
                top = ResizeUtil.instance.getWidth(18f),
                end = ResizeUtil.instance.getWidth(16f)
            ),
            color = Color(4288256409L),
            fontSize = ResizeUtil.instance.getTextSize(16f)
        )

        // Each icon row holds two modes: 2 * rowIndex and 2 * rowIndex + 1
        musicModesIcon.forEachIndexed { rowIndex, icon ->
            Row(
                modifier = Modifier.padding(
                    start = ResizeUtil.instance.getWidth(20f),
                    top = ResizeUtil.instance.getWidth(20f),
                    end = ResizeUtil.instance.getWidth(20f)
                )
            ) {
                // The left tile holds the even mode 2 * rowIndex. Its end padding of 21 is the gap
                // to the right tile, so a row spans 20 + 156 + 21 + 156 + 20 = 373 design units
                // before ResizeUtil scaling. The highlight test compares selectMusicMode with the
                // mode index, so a value of 4 highlights only row 2's left tile.
                Row(
                    modifier = Modifier
                        .padding(end = ResizeUtil.instance.getWidth(21f))
                        .size(ResizeUtil.instance.getWidth(156f), ResizeUtil.instance.getWidth(60f))
                        .background(
                            color = if (viewModel.selectMusicMode.value == rowIndex * 2) Color(4292486399L) else Color(4282729797L),
                            shape = RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                        )
                        .clickable(onClick = MusicModeEvenClick(viewModel, rowIndex)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // musicModes must hold at least 2 * musicModesIcon.size entries. With 3 icons,
                    // rows 0 to 2 read indices 0 to 5, and a shorter array throws once an index
                    // past its end is read.
                    Text(
                        text = musicModes[rowIndex * 2],
                        modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f)),
                        color = Color(4294967295L),
                        fontSize = ResizeUtil.instance.getTextSize(14f)
                    )
                    // The weighted spacer takes the leftover tile width, so the icon sits against
                    // the tile's right edge.
                    Spacer(modifier = Modifier.weight(1f))

                    // Both tiles of a row draw the same icon, so musicModesIcon has one entry per
                    // row, not one per mode.
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.padding(
                            top = ResizeUtil.instance.getWidth(5f),
                            end = ResizeUtil.instance.getWidth(10f),
                            bottom = ResizeUtil.instance.getWidth(5f)
                        )
                    )
                }
                // The right tile holds the odd mode 2 * rowIndex + 1 and has no end padding, since
                // the outer row's padding closes the line. Like the left tile's handler, its click
                // handler receives rowIndex, not the mode index.
                Row(
                    modifier = Modifier
                        .size(ResizeUtil.instance.getWidth(156f), ResizeUtil.instance.getWidth(60f))
                        .background(
                            color = if (viewModel.selectMusicMode.value == rowIndex * 2 + 1) Color(4292486399L) else Color(4282729797L),
                            shape = RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                        )
                        .clickable(onClick = MusicModeOddClick(viewModel, rowIndex)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = musicModes[rowIndex * 2 + 1],
                        modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f)),
                        color = Color(4294967295L),
                        fontSize = ResizeUtil.instance.getTextSize(14f)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.padding(
                            top = ResizeUtil.instance.getWidth(5f),
                            end = ResizeUtil.instance.getWidth(10f),
                            bottom = ResizeUtil.instance.getWidth(5f)
                        )
                    )
                }
            }
        }

        // Each drag event of the sensitivity bar goes to the lamp as 0x07.
        ProgressBar(
            ResizeUtil.instance.getWidth(43f),
            topPadding = ResizeUtil.instance.getWidth(20f),
            icon = R.mipmap.sensitivity_icon,
            onProgress = SensitivityChangeHandler(viewModel)
        )
    }
}
