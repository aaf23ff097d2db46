/*
 * Builds a three-tab music screen around MusicViewModel; the model's selectButton value decides
 * which tab body is drawn. A tab click first launches any missing microphone or music permission
 * request and then tells the model the new tab. The grant comes back later through one of two
 * launchers, which reach the model only on a full grant. Tabs 0 and 1 share one scrolling panel:
 * tab 0 holds the six mode buttons and a sensitivity bar, tab 1 the microphone ring. Tab 2 shows
 * the song list and a player card whose play state, times and progress all come from the model.
 * Each composition also starts AudioRecordService, and leaving composition calls model.onDestroy.
 */
package com.ixlerio.hdylight.ui.lamp.view

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.MicrophoneView
import com.ixlerio.hdylight.component.MusicProgressView
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.lamp.viewModel.MusicViewModel
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.PermissionUtil
import com.ixlerio.hdylight.util.TimeUtil

/**
 * Music tab of the Floor, Eave, Ceiling, Table, Wall and SafetyFloor lamps, in the form of
 * Music2Page: tab 0 picks one of the six lamp-microphone modes, tab 1 follows the phone
 * microphone and tab 2 plays local music.
 */
@Composable
fun MusicPage(
    model: MusicViewModel = remember { MusicViewModel() }
) {
    // The model hears of a grant only when every requested permission was granted.
    val multiMicPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), onResult = { permissions ->
            // An empty result map comes from a cancelled or interrupted request.
            if (permissions.isEmpty()) return@rememberLauncherForActivityResult
            for (per in permissions) {
                // A single denial ends the callback with no log and no model call. The tab stays
                // selected anyway, because onChangeSelectButton already ran at the click.
                if (!per.value) return@rememberLauncherForActivityResult
            }
            println("已获取录音权限")
            model.requestedMicPermission()
        }
    )
    // Same all-or-nothing rule as the microphone launcher, but a full grant reaches
    // requestedMusicPermission instead.
    val multiMusicPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), onResult = { permissions ->
            if (permissions.isEmpty()) return@rememberLauncherForActivityResult
            for (per in permissions) {
                // One denied entry is enough to skip the music grant.
                if (!per.value) return@rememberLauncherForActivityResult
            }
            println("已获取音乐权限")
            model.requestedMusicPermission()
        }
    )
    // Leaving the page stops recording and playback.
    DisposableEffect(Unit) {
        // Keyed on Unit, so the effect starts once when the page enters composition and is
        // disposed only when the page leaves, never on recomposition.
        println("DisposableEffect MusicPage")
        onDispose {
            println("onDispose MusicPage")
            // It uses the model the page was given, so a model passed in from outside is torn down
            // here too.
            model.onDestroy()
        }
    }

    val context = LocalContext.current
    // This sits in the composable body, so it runs on every recomposition. Each call delivers
    // another start request to the same AudioRecordService.
    context.startService(Intent(context, AudioRecordService::class.java))

    // Index 0..2 is the value stored in selectButton.
    val buttonTips = arrayOf(
        stringResource(R.string.outer_wheat),
        stringResource(R.string.mobile_phone_microphone),
        stringResource(R.string.music),
    )

    // Two modes per icon, in the order of MusicViewModel.getModelStr.
    val musicModes = arrayOf(
        stringResource(R.string.energy),
        stringResource(R.string.rhythm),
        stringResource(R.string.spectrum_1),
        stringResource(R.string.spectrum_2),
        stringResource(R.string.roll_1),
        stringResource(R.string.roll_2),
    )
    // Three icons serve six modes: row r shows musicModes[2r] and musicModes[2r + 1] with
    // musicModesIcon[r]. For example, row 1 draws spectrum_1 and spectrum_2, both with
    // spectrum_icon.
    val musicModesIcon = arrayOf(R.mipmap.energy_icon, R.mipmap.spectrum_icon, R.mipmap.roll_icon)

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The padding comes before width and height, so the dark rounded bar is exactly 361 by 44
        // inside a 16 margin.
        Row(
            modifier = Modifier
                .padding(ResizeUtil.getInstance().getWidth(16f))
                .width(ResizeUtil.getInstance().getWidth(361f))
                .height(ResizeUtil.getInstance().getWidth(44f))
                .background(
                    color = Color(0x99000000),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                ), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Each tab is 119 wide, so the three take 357 of the 361-wide bar. Because the row
            // arranges from the start, the spare 4 is left at the end.
            buttonTips.forEachIndexed { index, it ->
                Box(
                    modifier = Modifier
                        .width(ResizeUtil.getInstance().getWidth(119f))
                        .height(ResizeUtil.getInstance().getWidth(40f))
                        .background(
                            color = if (index == model.selectButton.value) Color(0xFF454545) else Color.Transparent,
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                        )
                        .clickable {
                            // The request only launches here; the grant reaches the model
                            // through the launcher callback.
                            if (index == 1 && !PermissionUtil.getInstance().isHasMicPermission) {
                                // The request does not block, so onChangeSelectButton below runs
                                // in the same click. The model therefore sees tab 1 before any
                                // requestedMicPermission call.
                                PermissionUtil.getInstance().requestMicPermission(multiMicPermissionLauncher)
                            }
                            // Same pattern for tab 2: the music request launches and the tab
                            // switches at once.
                            if (index == 2 && !PermissionUtil.getInstance().isHasMusicPermission) {
                                PermissionUtil.getInstance().requestMusicPermission(multiMusicPermissionLauncher)
                            }
                            // Runs on every click, including a click on the tab that is already
                            // selected.
                            model.onChangeSelectButton(index)
                        }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = it,
                        color = if (index == model.selectButton.value) Color.White else Color(0xFF999999),
                        fontSize = ResizeUtil.getInstance().getTextSize(17f),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // Any selectButton value other than 0 or 1 falls to the music-player branch, not only 2.
        if (model.selectButton.value == 0 || model.selectButton.value == 1) {
            // This panel and the player column share the same 373 width, side and bottom padding
            // and background, so switching tabs keeps the frame in place.
            LazyColumn(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(10f),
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
                // The whole tab body is one item, so the lazy column gives it scrolling but no
                // lazy loading of the mode rows.
                item {
                    Text(
                        text = stringResource(R.string.transform_lighting_effects_according_to_music_rhythm),
                        modifier = Modifier.padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(18f),
                            end = ResizeUtil.getInstance().getWidth(16f)
                        ),
                        color = Color(0xFF999999),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f),
                        textAlign = TextAlign.Center
                    )
                    // Tab 1 takes the else branch, so the sensitivity bar is shown only on tab 0.
                    if (model.selectButton.value == 0) {
                        // Row r holds modes 2r and 2r + 1; a click sends the lamp its 0x06 mode.
                        musicModesIcon.forEachIndexed { row, icon ->
                            Row(
                                modifier = Modifier.padding(
                                    start = ResizeUtil.getInstance().getWidth(20f),
                                    top = ResizeUtil.getInstance().getWidth(20f),
                                    end = ResizeUtil.getInstance().getWidth(20f)
                                )
                            ) {
                                // The left button of row r uses 2r both for the highlight test and
                                // for the click; row 2, for example, uses 4, roll_1.
                                MusicModeButton(musicModes[row * 2], icon, model.selectMusicMode.value == row * 2,
                                    Modifier.padding(end = ResizeUtil.getInstance().getWidth(21f))) {
                                    model.onChangMusicMode(row * 2)
                                }
                                // The right button uses 2r + 1. Only the left one carries the 21
                                // end padding, so two 156-wide buttons plus 21 make 333. With the
                                // row's 20 on each side that is 373, the panel's width.
                                MusicModeButton(musicModes[row * 2 + 1], icon, model.selectMusicMode.value == row * 2 + 1,
                                    Modifier) {
                                    model.onChangMusicMode(row * 2 + 1)
                                }
                            }
                        }
                        // Sensitivity goes to the lamp as 0x07.
                        ProgressBar(
                            ResizeUtil.getInstance().getWidth(43f),
                            topPadding = ResizeUtil.getInstance().getWidth(20f),
                            icon = R.mipmap.sensitivity_icon,
                            onProgress = model::sendSensitivityData
                        )
                    } else {
                        // The ring follows the phone microphone level.
                        MicrophoneView(
                            ResizeUtil.getInstance().getWidth(20f),
                            ResizeUtil.getInstance().getWidth(77f),
                            0.dp,
                            0.dp,
                            ResizeUtil.getInstance().getWidth(220f),
                            ResizeUtil.getInstance().getWidth(220f),
                            model.micValue
                        )
                    }
                }
            }
        } else {
            // Tab 2: the song list on top and the 108-high player card below it.
            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(10f),
                        bottom = ResizeUtil.getInstance().getWidth(10f)
                    )
                    .width(ResizeUtil.getInstance().getWidth(373f))
                    .fillMaxHeight()
                    .background(
                        color = Color(0x4D464646),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the list all the height left over after the fixed-height player
                // card, so the card stays at the bottom and the list scrolls above it.
                LazyColumn(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(9f),
                            end = ResizeUtil.getInstance().getWidth(9f)
                        )
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // This leading spacer keeps the first song off the panel's top edge. The song
                    // rows below still receive their own 0-based index.
                    item { Spacer(Modifier.height(ResizeUtil.getInstance().getWidth(10f))) }
                    // index is the position in model.musics: playMusic receives it,
                    // selectSongIndex is compared with it, and the label shows index + 1.
                    items(model.musics.size) { index ->
                        val song = model.musics[index]
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (model.selectSongIndex.value == index) Color(0xFFDA24FF) else Color.Transparent,
                                    RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                                )
                                .clickable { model.playMusic(index) },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Ordinal number only; it is not read back anywhere.
                            Text(
                                text = (index + 1).toString(),
                                modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(10f)),
                                color = Color.White,
                                fontSize = ResizeUtil.getInstance().getTextSize(20f)
                            )
                            Column(
                                modifier = Modifier.padding(
                                    bottom = ResizeUtil.getInstance().getWidth(10f),
                                    start = ResizeUtil.getInstance().getWidth(10f),
                                    end = ResizeUtil.getInstance().getWidth(10f)
                                )
                            ) {
                                Text(text = song.title, color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(17f))
                                Text(
                                    text = "${song.artist}-${song.album}",
                                    color = Color(0xFF999999),
                                    fontSize = ResizeUtil.getInstance().getTextSize(12f)
                                )
                            }
                        }
                    }
                }
                // The card is fixed at 108 high. Its 28-high time row, the progress view, and the
                // 40-high button row with 16 above it must fit inside.
                Column(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            end = ResizeUtil.getInstance().getWidth(16f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(341f))
                        .height(ResizeUtil.getInstance().getWidth(108f))
                        .background(
                            color = Color(0xFF6B6A6A),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(16f),
                                end = ResizeUtil.getInstance().getWidth(16f)
                            )
                            .fillMaxWidth()
                            .height(ResizeUtil.getInstance().getWidth(28f)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Left is musicProgressTime and right is musicTime; the weighted spacer
                        // between them pushes the two to opposite edges.
                        Text(
                            text = TimeUtil.getTimeMsToString(model.musicProgressTime.value.toInt()),
                            color = Color(0xFFC7C7C7),
                            fontSize = ResizeUtil.getInstance().getTextSize(10f)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = TimeUtil.getTimeMsToString(model.musicTime.value.toInt()),
                            color = Color(0xFFC7C7C7),
                            fontSize = ResizeUtil.getInstance().getTextSize(10f)
                        )
                    }
                    // The seek callback gets a percentage of the track.
                    MusicProgressView(model.musicProgress) {
                        // The value is scaled against musicTime: 25 on a track of 200000 seeks to
                        // 25 / 100 × 200000 = 50000. The seek goes straight to
                        // MediaPlayerMusicUtil, not through the model.
                        MediaPlayerMusicUtil.getInstance().seekTo((it / 100f * model.musicTime.value).toInt())
                    }
                    Row(
                        modifier = Modifier
                            .padding(top = ResizeUtil.getInstance().getWidth(16f))
                            .height(ResizeUtil.getInstance().getWidth(40f)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The buttons are placed by fixed start paddings of 94, 37, 33 and 51 from
                        // the card's edge, not centred by arrangement.
                        Image(
                            painter = painterResource(id = R.mipmap.last_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(94f))
                                .size(ResizeUtil.getInstance().getWidth(20f))
                                .clickable { model.playLastMusic() },
                        )
                        // isPlayMusic true shows the pause icon, so the icon names what a click on
                        // onChangePlayState will do next.
                        Image(
                            painter = painterResource(id = if (model.isPlayMusic.value) R.mipmap.pause_icon else R.mipmap.play_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(37f))
                                .size(ResizeUtil.getInstance().getWidth(40f))
                                .clickable { model.onChangePlayState() },
                        )
                        Image(
                            painter = painterResource(id = R.mipmap.next_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(33f))
                                .size(ResizeUtil.getInstance().getWidth(20f))
                                .clickable { model.playNextMusic() },
                        )
                        Image(
                            painter = painterResource(id = R.mipmap.sequential_playback_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(51f))
                                .size(ResizeUtil.getInstance().getWidth(20f)),
                        )
                    }
                }
            }
        }
    }
}

/**
 * One 156 x 60 mode button: its name on the left, the group icon on the right, highlighted while
 * selected.
 */
@Composable
private fun MusicModeButton(name: String, icon: Int, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first, so its padding sits outside the fixed size and
    // background. The 21 end padding of a left button therefore widens the gap between buttons
    // instead of shrinking the button.
    Row(
        modifier = modifier
            .size(ResizeUtil.getInstance().getWidth(156f), ResizeUtil.getInstance().getWidth(60f))
            .background(
                color = if (selected) Color(0xFFDA24FF) else Color(0xFF454545),
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
            )
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = name,
            modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(10f)),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(14f)
        )
        // The weighted spacer pushes the icon to the right edge whatever the length of the name.
        Spacer(modifier = Modifier.weight(1f))
        // The image has no size of its own; inside the 60-high row, its 5 top and bottom padding
        // leave it at most 50.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.padding(
                top = ResizeUtil.getInstance().getWidth(5f),
                end = ResizeUtil.getInstance().getWidth(10f),
                bottom = ResizeUtil.getInstance().getWidth(5f)
            )
        )
    }
}
