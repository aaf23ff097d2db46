/*
 * Builds the music screen for a three-lamp light as one Compose function, driven by a
 * TrioMusicViewModel. A row of three tabs sets model.selectButton. The value picks what shows
 * below: an effects list, a lighting list, or a song list with a playback bar. Reading the model's
 * state values (selectButton, musicTime, musicProgressTime, isPlayMusic) recomposes the page when
 * they change, and taps call back into the model. Permission results come back through two
 * launchers, and the model is told only once every requested permission is granted. Entering
 * composition also starts AudioRecordService and registers a DisposableEffect tied to the model.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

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
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.MusicProgressView
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.PermissionUtil
import com.ixlerio.hdylight.util.TimeUtil

/**
 * Draws the page from the model's state and sends taps back to it. The default model is created
 * with remember, so it lasts across recompositions at this call site but is rebuilt if the page
 * leaves composition and comes back, because no ViewModelProvider holds it.
 */
@Composable
fun TrioMusicPage(
    model: TrioMusicViewModel = remember { TrioMusicViewModel() },
) {
    // The callback gets a map from permission name to grant result. It reaches
    // model.requestedMicPermission only when the map is non-empty and every value is true. For
    // example, {RECORD_AUDIO=false} stops at the first false and the model hears nothing.
    val micPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            // 遍历结果，如果有任何一个权限被拒绝则直接返回
            if (permissions.isNotEmpty()) {
                // An explicit denial returns early; an empty result map also returns early below.
                for ((_, value) in permissions) {
                    if (!value) {
                        return@rememberLauncherForActivityResult
                    }
                }
            } else {
                return@rememberLauncherForActivityResult
            }

            // println writes to standard output, which Android sends to logcat at info level.
            println("已获取录音权限")
            // Reached only after every entry in the map was granted, so the model is told about
            // the microphone just once per successful request.
            model.requestedMicPermission()
        }
    // Kept as a separate launcher so a music-permission result goes to requestedMusicPermission,
    // not to the microphone handler. Its grant rule is the same as the microphone launcher's.
    val musicPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            // 遍历结果，如果有任何一个权限被拒绝则直接返回
            if (permissions.isNotEmpty()) {
                // As with the microphone launcher, an empty result map returns early below.
                for ((_, value) in permissions) {
                    if (!value) {
                        return@rememberLauncherForActivityResult
                    }
                }
            } else {
                return@rememberLauncherForActivityResult
            }

            println("已获取音乐权限")
            model.requestedMusicPermission()
        }
    // With Unit as the key, this effect runs once each time the page enters composition, not on
    // recomposition. Leaving the page stops recording and playback through the model.
    DisposableEffect(key1 = Unit) {
        println("DisposableEffect TrioMusicPage")
        // The value this call returns becomes the effect's DisposableEffectResult, so its
        // onDispose body is the cleanup that runs when the page leaves composition.
        TrioMusicPageDisposable(model)
    }

    val context = LocalContext.current
    // This call sits in the composable body, not in an effect, so it runs again on every
    // recomposition of this function. Android keeps one instance of a started service and sends
    // each further start to its onStartCommand.
    context.startService(Intent(context, AudioRecordService::class.java))

    // The tab order sets meaning by index: 0 is the device, 1 the phone microphone, 2 music. The
    // permission checks in the click handler and the content branches below depend on these
    // positions.
    val musicSelect = arrayOf(
        stringResource(R.string.trio_from_device),
        stringResource(R.string.trio_from_mobile_phone),
        stringResource(R.string.trio_from_music),
    )

    // Six effect labels are passed with the three icons below to TrioMusicModeItemContent, which
    // decides how the labels and icons are paired.
    val soundEffect = arrayOf(
        stringResource(R.string.energy),
        stringResource(R.string.rhythm),
        stringResource(R.string.trio_spectrum1),
        stringResource(R.string.trio_spectrum2),
        stringResource(R.string.trio_roll1),
        stringResource(R.string.trio_roll2),
    )
    val firstEffectIcon = arrayOf(R.mipmap.energy_icon, R.mipmap.spectrum_icon, R.mipmap.roll_icon)
    // Every size on this page is a design value passed through ResizeUtil.getInstance().getWidth
    // or getTextSize. Layout numbers should be changed at those call sites.
    Column(
        modifier = Modifier
            .padding(
                ResizeUtil.getInstance().getWidth(10.0f)
            )
            .background(
                Color(0x4D464646),
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20.0f))
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        //拾音方式
        Text(
            text = stringResource(R.string.trio_sound_pickup_method),
            modifier = Modifier.padding(
                ResizeUtil.getInstance().getWidth(20.0f),
            ),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(17.0f),
        )
        //选择框
        Row(
            modifier = Modifier
                .padding(horizontal = ResizeUtil.getInstance().getWidth(8.0f))
                .width(ResizeUtil.getInstance().getWidth(361.0f))
                .height(ResizeUtil.getInstance().getWidth(44.0f))
                .background(
                    Color(0xFF030B14),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10.0f))
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each tab is 119 units wide, so the three take 357 of the row's 361. The selected tab
            // gets the lighter fill and white text.
            musicSelect.forEachIndexed { index, s ->
                Box(
                    modifier = Modifier
                        .width(ResizeUtil.getInstance().getWidth(119.0f))
                        .height(ResizeUtil.getInstance().getWidth(40.0f))
                        .background(
                            if (index == model.selectButton.value) Color(0xFF626A76) else Color.Transparent,
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10.0f))
                        ).clickable {
                            // Tapping the phone tab asks for microphone permission only when
                            // PermissionUtil reports it missing. The request is asynchronous, so
                            // the tab still switches right away, before the user answers.
                            if (index == 1) {
                                if (!PermissionUtil.getInstance().isHasMicPermission) {
                                    PermissionUtil.getInstance().requestMicPermission(
                                        micPermissionLauncher
                                    )
                                }
                            }
                            // The music tab works the same way, with the music permission and its
                            // own launcher.
                            if (index == 2) {
                                if (!PermissionUtil.getInstance().isHasMusicPermission) {
                                    PermissionUtil.getInstance().requestMusicPermission(
                                        musicPermissionLauncher
                                    )
                                }
                            }
                            // Runs on every tap, including a tap on the tab that is already
                            // selected, and whatever the permission outcome.
                            model.onChangeSelectButton(index)
                        },
                    contentAlignment = Alignment.Center,// 使内容居中对齐
                ) {
                    // Text colour follows the same selectButton comparison as the background, so
                    // both change together.
                    Text(
                        text = s,
                        color = if (index == model.selectButton.value) Color.White else Color(
                            0xFF999999,
                        ),
                        fontSize = ResizeUtil.getInstance().getTextSize(12.0f),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        // Values 0 and 1 get their own lists. Any other value, including 2, falls through to the
        // song list and player.
        if (model.selectButton.value == 0) {
            //音乐效果
            LazyColumn(
                modifier = Modifier
                    .padding(top = ResizeUtil.getInstance().getWidth(18.0f))
                    .width(ResizeUtil.getInstance().getWidth(373.0f))
                    .fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The single-element array gives the list exactly one item.
                // TrioMusicModeItemContent returns a function that is called at once with the
                // item's LazyItemScope and index 0.
                items(arrayOf(0)) {
                    TrioMusicModeItemContent(arrayOf(0), firstEffectIcon, model, soundEffect)(this, 0)
                }
            }
        } else if (model.selectButton.value == 1) {
            LazyColumn(
                modifier = Modifier
                    .padding(
                        top = ResizeUtil.getInstance().getWidth(18.0f),
                        bottom = ResizeUtil.getInstance().getWidth(10.0f),
                    )
                    .width(ResizeUtil.getInstance().getWidth(373.0f))
                    .fillMaxHeight(),
            ) {
                // Same single-item pattern, with the lighting content built from the model.
                items(arrayOf(0)) {
                    TrioMusicLightingItem(arrayOf(0), model)(this, 0)
                }
            }
        } else {
            // The music view stacks a scrolling song list above a fixed-height player panel in one
            // rounded column.
            Column(
                modifier = Modifier
                    .padding(
                        top = ResizeUtil.getInstance().getWidth(18.0f),
                        bottom = ResizeUtil.getInstance().getWidth(10.0f),
                    )
                    .width(ResizeUtil.getInstance().getWidth(373.0f))
                    .fillMaxHeight()
                    .background(
                        Color(0x4D464646),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20.0f))
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1.0f) lets the song list fill whatever height is left after the 108-unit
                // player panel, so the panel stays visible while the list scrolls.
                LazyColumn(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(9.0f),
                            end = ResizeUtil.getInstance().getWidth(9.0f),
                        )
                        .weight(1.0f)
                        .fillMaxWidth(),
                ) {
                    // Same single-item pattern: TrioMusicSongItem's returned function is called
                    // with this scope and index 0.
                    items(arrayOf(0)) {
                        TrioMusicSongItem(arrayOf(0), model)(this, 0)
                    }
                }
                //音乐播放栏
                Column(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16.0f),
                            end = ResizeUtil.getInstance().getWidth(16.0f),
                        )
                        .width(ResizeUtil.getInstance().getWidth(341.0f))
                        .height(ResizeUtil.getInstance().getWidth(108.0f))
                        .background(
                            Color(0xFF6B6A6A),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20.0f))
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The top row shows elapsed time on the left and total length on the right.
                    Row(
                        modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(16.0f),
                                end = ResizeUtil.getInstance().getWidth(16.0f),
                            )
                            .fillMaxWidth()
                            .height(ResizeUtil.getInstance().getWidth(28.0f)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The elapsed value is truncated to Int before TimeUtil.getTimeMsToString
                        // formats it.
                        Text(
                            text = TimeUtil.getTimeMsToString(model.musicProgressTime.value.toInt()),
                            color = Color(0xFFC7C7C7),
                            fontSize = ResizeUtil.getInstance().getTextSize(10.0f),
                        )
                        // The weighted Spacer takes up all free width, which pushes the
                        // total-length text to the right edge.
                        Spacer(modifier = Modifier.weight(1.0f))
                        Text(
                            text = TimeUtil.getTimeMsToString(model.musicTime.value.toInt()),
                            color = Color(0xFFC7C7C7),
                            fontSize = ResizeUtil.getInstance().getTextSize(10.0f),
                        )
                    }
                    // The callback's value is treated as a percentage of the track. The seek
                    // target is it / 100 × musicTime, truncated. For example, 25 on a 200000 track
                    // seeks to 50000.
                    MusicProgressView(model.musicProgress) {
                        // The seek goes straight to the shared MediaPlayerMusicUtil instance, not
                        // through the model. Any progress change must come back through the
                        // model's state before the bar and elapsed time update.
                        MediaPlayerMusicUtil.getInstance()
                            .seekTo((it / 100f * model.musicTime.value).toInt())
                    }
                    Row(
                        modifier = Modifier
                            .padding(
                                top = ResizeUtil.getInstance().getWidth(16.0f),
                            )
                            .height(ResizeUtil.getInstance().getWidth(40.0f)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The left padding of 94 units, followed by gaps of 37, 33 and 51, sets
                        // where each control sits in the row.
                        Image(
                            painter = painterResource(id = R.mipmap.last_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.getInstance().getWidth(94.0f),
                                )
                                .size(
                                    ResizeUtil.getInstance().getWidth(20.0f)
                                )
                                .clickable {
                                    // The previous-track choice is left to the model.
                                    model.playLastMusic()
                                },
                        )
                        // The icon follows isPlayMusic, so the pause image shows while music plays
                        // and the play image shows otherwise.
                        Image(
                            painter = painterResource(id = if (model.isPlayMusic.value) R.mipmap.pause_icon else R.mipmap.play_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.getInstance().getWidth(37.0f),
                                )
                                .size(
                                    ResizeUtil.getInstance().getWidth(40.0f)
                                )
                                .clickable {
                                    // A single tap target toggles playback. The model decides
                                    // whether this means play or pause.
                                    model.onChangePlayState()
                                },
                        )
                        Image(
                            painter = painterResource(id = R.mipmap.next_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.getInstance().getWidth(33.0f),
                                )
                                .size(
                                    ResizeUtil.getInstance().getWidth(20.0f)
                                )
                                .clickable {
                                    // The next-track choice is also left to the model.
                                    model.playNextMusic()
                                },
                        )
                        Image(
                            painter = painterResource(id = R.mipmap.sequential_playback_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.getInstance().getWidth(51.0f),
                                )
                                .size(
                                    ResizeUtil.getInstance().getWidth(20.0f)
                                ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview calls the page with no arguments, so it uses the remembered default model.
 */
@Preview(showBackground = true)
@Composable
fun TrioMusicPagePreview() {
    TrioMusicPage()
}
