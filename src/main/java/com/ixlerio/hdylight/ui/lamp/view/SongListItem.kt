/*
 * Renders the whole song list as one lazy-list entry: each song in viewModel.musics becomes a row
 * with a one-based number, its title and an artist-album line. The row whose index equals
 * viewModel.selectSongIndex.value gets a purple rounded background. Tapping any row hands that
 * row's index to viewModel.playMusic through PlayMusicAction.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel

class SongListItem(
    private val items: Array<Any>,
    private val viewModel: Music2ViewModel
) {
    /**
     * As in the header entry, items[it] must be a Number or the cast throws; the index itself does
     * not pick which song is shown.
     */
    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        // The item value itself is not used by this entry
        (items[it] as Number).toInt()
        // All songs are emitted inside this single item, so an empty musics list draws nothing,
        // not even the leading spacer.
        viewModel.musics.forEachIndexed { index, song ->
            if (index == 0) {
                Spacer(Modifier.height(ResizeUtil.getInstance().getWidth(10f)))
            }
            Row(
                modifier          = Modifier
                    .fillMaxWidth()
                    .background(
                        if (viewModel.selectSongIndex.value == index) Color(0xFFDA24FF) else Color.Transparent,
                        RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                    )
                    .clickable(onClick = PlayMusicAction(viewModel, index)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text     = (index + 1).toString(),
                    modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(10f)),
                    color    = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
                Column(
                    modifier = Modifier.padding(
                        bottom = ResizeUtil.getInstance().getWidth(10f),
                        start  = ResizeUtil.getInstance().getWidth(10f),
                        end    = ResizeUtil.getInstance().getWidth(10f)
                    )
                ) {
                    Text(
                        text     = song.title,
                        color    = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(17f)
                    )
                    Text(
                        text     = "${song.artist}-${song.album}",
                        color    = Color(0xFF999999),
                        fontSize = ResizeUtil.getInstance().getTextSize(12f)
                    )
                }
            }
        }
    }
}
