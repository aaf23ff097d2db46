/*
 * Draws a sleep-sound panel whose state lives in Music3ViewModel: a three-column grid of sounds, a
 * previous / play-pause / next row and a volume bar. The chosen sound and the play state are read
 * from the model's flows through collectAsState, so the page redraws whenever the model emits.
 * Every click calls straight into the model and changes no local state. Volume is the one value
 * copied into a local MutableState: the ProgressBar reads it, and a LaunchedEffect keyed on the
 * model overwrites it on each emission of model.volume.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.ui.lamp.viewModel.Music3ViewModel

/**
 * The lamp's own sleep sounds: the nine sounds, the player buttons and the volume. Every control
 * goes to the lamp as 0x18, and a 0x18 report from the lamp moves them back.
 */
@Composable
fun Music3Page(model: Music3ViewModel = remember { Music3ViewModel() }) {
    // selectMusic holds a grid index; a value outside 0 until musicStrArray.size matches no cell,
    // so nothing is highlighted.
    val selectMusic = model.selectMusic.collectAsState()
    // Only the value 1 is tested, so any other value, including 0 or a negative one, shows the
    // play icon.
    val isPlay = model.isPlay.collectAsState()
    // The bar keeps its own state while dragging; a report from the lamp moves it.
    val volume = remember { mutableStateOf(model.volume.value) }
    // Keyed on the model, so the collector restarts if a different model is passed in, and it is
    // cancelled when the page leaves composition.
    LaunchedEffect(model) {
        // collect does not return while the flow lives, so every later emission overwrites the
        // bar, even one that arrives mid-drag.
        model.volume.collect { volume.value = it }
    }
    Column(
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(10f),
                top = ResizeUtil.getInstance().getWidth(16f),
                end = ResizeUtil.getInstance().getWidth(10f),
                bottom = ResizeUtil.getInstance().getWidth(10f)
            )
            .width(ResizeUtil.getInstance().getWidth(373f))
            .fillMaxHeight()
            .background(
                color = Color(0x4D464646),
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // musicImageArray holds the nine "off" icons, then the nine "on" icons.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .padding(top = ResizeUtil.getInstance().getWidth(16f))
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(ResizeUtil.getInstance().getWidth(16f))
        ) {
            // One cell per entry of musicStrArray, and musicImageArray must hold at least twice as
            // many entries. With nine names, selecting index 4 reads icon 4 + 9 = 13, the
            // second-half copy of icon 4.
            items(model.musicStrArray.size) { index ->
                val selected = index == selectMusic.value
                // The click only reports the index; the highlight moves once selectMusic emits the
                // new value.
                Column(
                    modifier = Modifier.clickable { model.updateSelectMusic(index) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(
                            model.musicImageArray[if (selected) index + model.musicStrArray.size else index]
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f))
                    )
                    // Besides the icon swap, the label colour is the only other mark of selection.
                    Text(
                        text = stringResource(model.musicStrArray[index]),
                        modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(8f)),
                        color = if (selected) Color.White else Color(0xFF999999),
                        fontSize = ResizeUtil.getInstance().getTextSize(14f),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // All three buttons act through the model, so their effect shows only as isPlay or
        // selectMusic emits.
        Row(
            modifier = Modifier
                .padding(top = ResizeUtil.getInstance().getWidth(10f))
                .height(ResizeUtil.getInstance().getWidth(40f)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Previous sound; the grid follows only when the model updates selectMusic.
            Image(
                painter = painterResource(R.mipmap.last_icon),
                contentDescription = null,
                modifier = Modifier
                    .size(ResizeUtil.getInstance().getWidth(20f))
                    .clickable { model.lastMusic() }
            )
            // 1 means playing, so the button offers pause.
            Image(
                painter = painterResource(if (isPlay.value == 1) R.mipmap.pause_icon else R.mipmap.play_icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = ResizeUtil.getInstance().getWidth(37f))
                    .size(ResizeUtil.getInstance().getWidth(40f))
                    .clickable { model.updateMusicState() }
            )
            // Next sound, handled the same way as previous.
            Image(
                painter = painterResource(R.mipmap.next_icon),
                contentDescription = null,
                modifier = Modifier
                    .size(ResizeUtil.getInstance().getWidth(20f))
                    .clickable { model.nextMusic() }
            )
        }
        // The bar shows the local volume state rather than the flow, so emissions reach it through
        // the effect above.
        ProgressBar(
            icon = R.mipmap.volume_icon,
            progress = volume,
            onProgress = model::updateVolume
        )
    }
}
