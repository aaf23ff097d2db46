/*
 * Builds a three-tab music screen for the lamp: two microphone tabs and a music-player tab, each
 * drawn from state held in Music2ViewModel. Music2Page reads the selected tab, play state and
 * progress from the model, and sends taps back to it. Permission requests go through
 * PermissionUtil using two launchers, and each launcher calls its own model callback only on a
 * full grant. The page also starts AudioRecordService from its body and hands cleanup to
 * MusicPageDisposable. Seeks skip the model and go straight to the MediaPlayerMusicUtil singleton.
 * Music2PagePreview renders the page with its default model.
 */
package com.ixlerio.hdylight.ui.lamp.view

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.PermissionUtil
import com.ixlerio.hdylight.util.TimeUtil

/**
 * Lays out a tab bar over one content panel, chosen by the model's selectButton index. The default
 * model sits in remember, so recomposition reuses it, but a new instance is made each time the
 * page enters composition without one passed in.
 */
@Composable
fun Music2Page(
    model: Music2ViewModel = remember { Music2ViewModel() }
) {
    // The model is told only when every requested permission was granted.
    val multiMicPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), onResult = { permissions ->
            // An empty result map comes from a cancelled or interrupted request.
            if (permissions.isEmpty()) return@rememberLauncherForActivityResult
            for (per in permissions) {
                // Any single denial ends the callback without notifying the model. For example, a
                // result of {A=true, B=false} returns at B, and requestedMicPermission is never
                // called.
                if (!per.value) return@rememberLauncherForActivityResult
            }
            println("已获取录音权限")
            model.requestedMicPermission()
        }
    )
    // Uses the same all-granted check as the microphone launcher but reports to
    // requestedMusicPermission. Being a separate launcher, its result can never reach the
    // microphone callback.
    val multiMusicPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), onResult = { permissions ->
            if (permissions.isEmpty()) return@rememberLauncherForActivityResult
            for (per in permissions) {
                if (!per.value) return@rememberLauncherForActivityResult
            }
            println("已获取音乐权限")
            model.requestedMusicPermission()
        }
    )
    // Keyed on Unit, so the log line runs once when the page enters composition. Leaving the page
    // stops recording and playback through the model.
    DisposableEffect(Unit) {
        println("DisposableEffect MusicPage")
        MusicPageDisposable(model)
    }

    // Both values read the same composition-local context.
    val contextme = LocalContext.current
    val mContext = LocalContext.current
    val intent = Intent(mContext, AudioRecordService::class.java)
    // This call sits in the composable body rather than in an effect, so it runs on every
    // recomposition of Music2Page. When the service is already running, each call is delivered to
    // it as another start request.
    contextme.startService(intent)

    // The label order sets the tab indices used below. Index 1 is the phone-microphone tab and
    // index 2 the music tab, and these are the indices checked for permissions and compared with
    // selectButton.
    val buttonTips = arrayOf(
        stringResource(R.string.outer_wheat),
        stringResource(R.string.mobile_phone_microphone),
        stringResource(R.string.music),
    )

    // Holds eight labels against the four icons in musicLevelIcon, named in _1/_2 pairs in the
    // same family order as the icons. Both arrays are passed only to MusicModeItem.
    val musicLevelTip = arrayOf(
        stringResource(R.string.energy_1),
        stringResource(R.string.energy_2),
        stringResource(R.string.rhythm_1),
        stringResource(R.string.rhythm_2),
        stringResource(R.string.spectrum_1),
        stringResource(R.string.spectrum_2),
        stringResource(R.string.roll_1),
        stringResource(R.string.roll_2),
    )

    val musicLevelIcon = arrayOf(
        R.mipmap.energy_icon,
        R.mipmap.rhythm_icon,
        R.mipmap.spectrum_icon,
        R.mipmap.roll_icon,
    )

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before width and background, so the 16 units sit outside the dark bar,
        // which is itself 361 wide. Across the screen that is 16 + 361 + 16 = 393 scaled units,
        // and the three 119-wide tabs fill 357 of the bar.
        Row(
            modifier = Modifier
                .padding(
                    ResizeUtil.getInstance().getWidth(16f)
                )
                .width(ResizeUtil.getInstance().getWidth(361f))
                .height(ResizeUtil.getInstance().getWidth(44f))
                .background(
                    color = Color(0x99000000),
                    shape = RoundedCornerShape(
                        ResizeUtil.getInstance().getWidth(10f)
                    )
                ), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The tab whose index matches selectButton gets the gray fill and white text. Every
            // other tab is transparent with gray text.
            buttonTips.forEachIndexed { index, it ->
                Box(
                    modifier = Modifier
                        .width(ResizeUtil.getInstance().getWidth(119f))
                        .height(ResizeUtil.getInstance().getWidth(40f))
                        .background(
                            color = if (index == model.selectButton.value.toInt()) Color(
                                0xFF454545
                            ) else Color.Transparent,
                            shape = RoundedCornerShape(
                                ResizeUtil.getInstance().getWidth(10f)
                            )
                        )
                        .clickable {
                            // The request is only launched here and does not wait. The tab still
                            // switches at the end of this handler whether or not access is later
                            // granted.
                            if (index == 1 && !PermissionUtil.getInstance().isHasMicPermission) {
                                PermissionUtil.getInstance()
                                    .requestMicPermission(multiMicPermissionLauncher)
                            }
                            if (index == 2 && !PermissionUtil.getInstance().isHasMusicPermission) {
                                PermissionUtil.getInstance()
                                    .requestMusicPermission(multiMusicPermissionLauncher)
                            }
                            // Index 0 has no permission check, so it always switches straight
                            // away.
                            model.onChangeSelectButton(index)
                        }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = it,
                        color = if (index == model.selectButton.value.toInt()) Color.White else Color(
                            0xFF999999
                        ),
                        fontSize = ResizeUtil.getInstance().getTextSize(17f),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // Tabs 0 and 1 each show a list holding one item: the modes, or the microphone.
        if (model.selectButton.value.toInt() == 0) {
            // With padding 10 + 373 + 10 the panel also spans 393 units, lining up with the tab
            // bar. Only the bottom and sides are padded, so the panel sits directly under the
            // bar's own padding.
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
                        shape = RoundedCornerShape(
                            ResizeUtil.getInstance().getWidth(20f)
                        )
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A one-element array gives exactly one item, which holds the whole mode panel.
                val modeItems = arrayOf<Any?>(0)
                items(modeItems.size) {
                    // MusicModeItem builds an item-content function, which is called with the
                    // list's item scope and the item index (always 0 here).
                    MusicModeItem(modeItems, musicLevelIcon, model, musicLevelTip)(this, it)
                }
            }
        } else if (model.selectButton.value.toInt() == 1) {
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
                        shape = RoundedCornerShape(
                            ResizeUtil.getInstance().getWidth(20f)
                        )
                    ),
            ) {
                // Like the mode tab, this tab uses a single-element array, so the list holds
                // exactly one item.
                val microphoneItems = arrayOf<Any>(0)
                items(microphoneItems.size) {
                    // Calls the content built by MicrophoneHeaderItem for item index it, the same
                    // pattern the mode tab uses in its call form.
                    with(MicrophoneHeaderItem(microphoneItems, model)) { invoke(it) }
                }
            }
        } else {
            // The music tab wraps its list in a Column so the list can take weight and share the
            // height with the fixed-height player card beneath it.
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
                        shape = RoundedCornerShape(
                            ResizeUtil.getInstance().getWidth(20f)
                        )
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the list whatever height is left after the 108-unit player
                // card, so the card stays pinned to the bottom of the panel.
                LazyColumn(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(9f),
                            end = ResizeUtil.getInstance().getWidth(9f)
                        )
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // A single element again, so one SongListItem holds the whole song list.
                    val songItems = arrayOf<Any>(0)
                    items(songItems.size) {
                        with(SongListItem(songItems, model)) { invoke(it) }
                    }
                }
                // Horizontally the card takes 16 + 341 + 16 = 373 units, exactly the outer panel
                // width.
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
                            shape = RoundedCornerShape(
                                ResizeUtil.getInstance().getWidth(20f)
                            )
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
                        // The progress value goes through Float to Int, which drops any fraction
                        // before TimeUtil formats it.
                        Text(
                            text = TimeUtil.getTimeMsToString(
                                model.musicProgressTime.value.toFloat().toInt()
                            ),
                            color = Color(0xFFC7C7C7),
                            fontSize = ResizeUtil.getInstance().getTextSize(10f)
                        )
                        // The weighted spacer pushes the total-time label to the right edge, so
                        // elapsed time stays left.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = TimeUtil.getTimeMsToString(
                                model.musicTime.value.toFloat().toInt()
                            ),
                            color = Color(0xFFC7C7C7),
                            fontSize = ResizeUtil.getInstance().getTextSize(10f)
                        )
                    }
                    // The callback reads the reported float as a percentage of musicTime. For
                    // example, 25f with a musicTime of 200000 gives 25 / 100 × 200000 = 50000
                    // passed to seekTo. When musicTime is 0, every seek goes to 0.
                    MusicProgressView(
                        model.musicProgress,
                        { float: Float ->
                            MediaPlayerMusicUtil.getInstance()
                                .seekTo((float / 100f * model.musicTime.value.toFloat()).toInt())
                        })
                    Row(
                        modifier = Modifier
                            .padding(
                                top = ResizeUtil.getInstance().getWidth(16f)
                            )
                            .height(ResizeUtil.getInstance().getWidth(40f)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The start paddings 94, 37, 33 and 51 place the four icons. With their
                        // sizes of 20, 40, 20 and 20, the row takes 315 of the card's 341 units.
                        Image(
                            painter = painterResource(id = R.mipmap.last_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(94f))
                                .size(ResizeUtil.getInstance().getWidth(20f))
                                .clickable {
                                    model.playLastMusic()
                                },
                        )
                        // The pause icon shows while isPlayMusic is true and the play icon
                        // otherwise. A tap leaves the actual toggle to onChangePlayState.
                        Image(
                            painter = painterResource(id = if (model.isPlayMusic.value) R.mipmap.pause_icon else R.mipmap.play_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(37f))
                                .size(ResizeUtil.getInstance().getWidth(40f))
                                .clickable {
                                    model.onChangePlayState()
                                },
                        )
                        // Like the previous-track icon, this one hands track changes to the model
                        // instead of the player utility.
                        Image(
                            painter = painterResource(id = R.mipmap.next_icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(33f))
                                .size(ResizeUtil.getInstance().getWidth(20f))
                                .clickable {
                                    model.playNextMusic()
                                },
                        )
                        // This icon has no clickable modifier, so tapping it does nothing.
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
 * Shows the page with its default, freshly remembered Music2ViewModel and no arguments.
 */
@Preview
@Composable
fun Music2PagePreview() { // 定义页面组件名以Page结尾
    Music2Page()
}
