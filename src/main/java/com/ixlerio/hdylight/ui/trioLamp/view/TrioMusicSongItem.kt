/*
 * Renders the whole song list of the Trio phone-music tab inside a single lazy-list item, not one
 * lazy item per song. rollModeItems wraps a one-element array holding 0 and invokes it at index 0;
 * the invoke then loops over viewModel.musics and draws one numbered row per song with a title
 * line and an artist-album line. The row whose position equals viewModel.selectSongIndex is
 * highlighted, and tapping any row passes its zero-based position to viewModel.playMusic.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import com.ixlerio.hdylight.data.Song
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel

class TrioMusicSongItem(
    private val items: Array<*>,
    private val viewModel: TrioMusicViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Only checks that the array element is an Int; the loop below shadows both index and item
        // with the song position and the song entry.
        @Suppress("UNUSED_VARIABLE") val item = items[index] as Int
        viewModel.musics.forEachIndexed { index, item ->
            val idx = index + 1
            val selectIndex = viewModel.selectSongIndex.value
            // Every entry in musics must be a Song or this cast throws ClassCastException.
            val music = item as Song
            // Adds top spacing only before the first row, so an empty musics list draws nothing at
            // all.
            if (index == 0)
                Spacer(modifier = Modifier.height(ResizeUtil.getInstance().getWidth(10f)))
            // The selected row gets a rounded purple fill while all others stay transparent, e.g.
            // selectSongIndex 2 highlights the row numbered 3; the click passes index, not idx, so
            // playMusic gets the zero-based position.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = if (selectIndex == index) Color(0xffda24ff) else Color.Transparent,
                        shape = RoundedCornerShape(
                            ResizeUtil.getInstance().getWidth(10f)
                        )
                    )
                    .clickable {
                        // 点击播放音乐
                        viewModel.playMusic(index)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = idx.toString(),
                    modifier = Modifier.padding(
                        start = ResizeUtil.getInstance().getWidth(10f),
                    ),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
                Column(
                    modifier = Modifier.padding(
                        start = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(10f),
                        bottom = ResizeUtil.getInstance().getWidth(10f),
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = music.title,
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(17f)
                    )
                    // Joins artist and album with a hyphen and no spaces, e.g. artist A and album
                    // B show as A-B.
                    Text(
                        text = "${music.artist}-${music.album}",
                        color = Color(0xff999999),
                        fontSize = ResizeUtil.getInstance().getTextSize(12f)
                    )
                }
            }
        }
    }
}

/** The song list of the Trio phone-music tab, drawn by TrioMusicSongItem. */
@Composable
fun LazyItemScope.rollModeItems(viewModel: TrioMusicViewModel) =
    TrioMusicSongItem(arrayOf(0), viewModel).invoke(this, 0)
