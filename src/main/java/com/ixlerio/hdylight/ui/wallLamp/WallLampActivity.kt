/*
 * Shows the control screen for a wall lamp as a Compose UI: a header with two lamp previews, the
 * device name, the connection state and a power button, then a row of five tabs whose selected
 * index picks the page drawn below. One WallLampViewModel is remembered in onCreate and drives
 * everything. Its child view models supply the time, week and add-scene dialogs that are drawn
 * over the page when their flags are set. A lifecycle observer calls onReStart on every resume.
 * Going home disconnects all BLE devices and finishes the activity, and onDestroy stops the
 * microphone service and the music player.
 */
package com.ixlerio.hdylight.ui.wallLamp

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.AddColorTemperatureScenePickerDialog
import com.ixlerio.hdylight.component.FloorLampEffect
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.component.TimePickerDialog
import com.ixlerio.hdylight.component.WeekPickerDialog
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.lamp.view.ColorPage
import com.ixlerio.hdylight.ui.lamp.view.LightingPage
import com.ixlerio.hdylight.ui.lamp.view.MusicPage
import com.ixlerio.hdylight.ui.lamp.view.Scene2Page
import com.ixlerio.hdylight.ui.lamp.view.TimePage
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil

class WallLampActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Registers the notification channel before any UI exists. Android ignores a repeat create
        // for an id that already exists, so running this on every onCreate does not add duplicate
        // channels.
        createNotificationChannel(this)
        // Sets the BLE scan flag to 0 each time this screen is created.
        BleDeviceUtil.getInstance().setScanFlag(0)
        setContent {
            LightTheme(false, false) {
                // Drawn first inside the theme, so the page composed after it paints over this
                // full-screen background.
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Color(
                                0xff201e1e
                            )
                        )
                )
                // remember keeps this model for as long as the content stays composed. It is not
                // kept across activity recreation, so a rotation builds a new model.
                val model = remember { WallLampViewModel() }
                // The time view model is passed separately, but here it is the same instance the
                // dialogs below use.
                CeilingLampPage(model, model.timeViewModel)

                // The time picker is shown only while isShowTimePicker is true. isOpenOrClose
                // decides whether it edits the open fields or the close fields. The picker is
                // given the visibility state itself, and its confirm callback sends the matching
                // timer.
                if (model.timeViewModel.isShowTimePicker.value) {
                    if (model.timeViewModel.isOpenOrClose.value) {
                        TimePickerDialog(
                            model.timeViewModel.openHour,
                            model.timeViewModel.openMin,
                            model.timeViewModel.isShowTimePicker,
                        ) {
                            // Sends the open-light timer after the user confirms an open time.
                            model.timeViewModel.sendTimeOpenLight()
                        }
                    } else {
                        TimePickerDialog(
                            model.timeViewModel.closeHour,
                            model.timeViewModel.closeMin,
                            model.timeViewModel.isShowTimePicker,
                        ) {
                            // Sends the close-light timer after the user confirms a close time.
                            model.timeViewModel.sendTimeCloseLight()
                        }
                    }

                }
                // The weekday picker follows the same open/close split. Its confirm callback calls
                // the same send method as the time picker, so a weekday change also goes out
                // through sendTimeOpenLight or sendTimeCloseLight.
                if (model.timeViewModel.isShowWeekPicker.value) {
                    if (model.timeViewModel.isOpenOrClose.value) {
                        WeekPickerDialog(
                            model.timeViewModel.openWeek,
                            model.timeViewModel.isShowWeekPicker
                        ) {
                            model.timeViewModel.sendTimeOpenLight()
                        }
                    } else {
                        WeekPickerDialog(
                            model.timeViewModel.closeWeek,
                            model.timeViewModel.isShowWeekPicker
                        ) {
                            model.timeViewModel.sendTimeCloseLight()
                        }
                    }

                }
                // Shown while isShowAddScene is true. The value the dialog returns goes straight
                // to addScene.
                if (model.lightingViewModel.isShowAddScene.value) {
                    AddColorTemperatureScenePickerDialog(
                        model.lightingViewModel.isShowAddScene,
                    ) {
                        model.lightingViewModel.addScene(it)
                    }
                }
            }
        }
    }

    /**
     * Builds the whole screen below the status bar. The default model is only used when no model
     * is passed, as in the preview, and it is then a separate instance from the one onCreate
     * remembers. The Time tab uses the timeViewModel argument, while the dialogs in onCreate read
     * model.timeViewModel.
     */
    @SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
    @Composable
    fun CeilingLampPage(
        model: WallLampViewModel = remember { WallLampViewModel() },
        timeViewModel: TimeViewModel,
    ) {
        val lifecycleOwner = LocalLifecycleOwner.current
        val lifecycle = lifecycleOwner.lifecycle

        // 监听生命周期变化
        DisposableEffect(lifecycle) {
            val observer = LifecycleEventObserver { source, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        println("FloorLampPage 显示/回到前台")
                        // A newly added observer receives events up to the current state. That
                        // means onReStart runs on the first resume after creation as well as on
                        // every return from Settings or from the background.
                        model.onReStart()
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        println("FloorLampPage 隐藏/退到后台")
                    }

                    else -> {}
                }
            }

            // Added when the effect enters composition. The matching removal in onDispose keeps a
            // stale page from reacting to later events.
            lifecycle.addObserver(observer)

            // 移除观察者，避免内存泄漏
            onDispose {
                lifecycle.removeObserver(observer)
            }
        }

        // Edge-to-edge is on, so the bottom padding keeps content above the navigation bar, and
        // the spacer below fills the status bar area.
        Column(
            Modifier
                .padding(bottom = ResizeUtil.getInstance().navigationBarHeight)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().statusBarHeight)
                    .background(
                        Color(
                            0xff272826
                        )
                    )
            )
            // The header is a Box aligned to its top-start, so each child is placed by its own
            // padding offsets and the children overlap. Every size is a number passed through
            // ResizeUtil.getWidth; the box is 393 by 300 of those units.
            Box(
                Modifier
                    .width(
                        ResizeUtil.getInstance().getWidth(
                            393f
                        )
                    )
                    .height(
                        ResizeUtil.getInstance().getWidth(
                            300f
                        )
                    ), contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.wall_lamp_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // Left lamp: a static image at start 91.91 and top 119, sized 42.25 by 65.19.
                Image(
                    painter = painterResource(id = R.mipmap.wall_effect),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(91.91f),
                            top = ResizeUtil.getInstance().getWidth(119f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(42.25f))
                        .height(ResizeUtil.getInstance().getWidth(65.19f))
                )
                // The animated effect uses the same start, top and width as the image above, but a
                // height of 70 instead of 65.19. It reads the shared effect colors from ColorUtil.
                FloorLampEffect(
                    paddingStart = ResizeUtil.getInstance().getWidth(91.91f),
                    paddingTop = ResizeUtil.getInstance().getWidth(119f),
                    width = ResizeUtil.getInstance().getWidth(42.25f),
                    height = ResizeUtil.getInstance().getWidth(70f),
                    colors = ColorUtil.getInstance().effectColors,
                )
                // Right lamp at start 258.88, with the same image size as the left one.
                Image(
                    painter = painterResource(id = R.mipmap.wall_effect),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(258.88f),
                            top = ResizeUtil.getInstance().getWidth(119f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(42.25f))
                        .height(ResizeUtil.getInstance().getWidth(65.19f))
                )
                // Right-lamp effect, laid out like the left one and drawn with the same color
                // list.
                FloorLampEffect(
                    paddingStart = ResizeUtil.getInstance().getWidth(258.88f),
                    paddingTop = ResizeUtil.getInstance().getWidth(119f),
                    width = ResizeUtil.getInstance().getWidth(42.25f),
                    height = ResizeUtil.getInstance().getWidth(70f),
                    colors = ColorUtil.getInstance().effectColors,
                )
                // Top bar inside a 361-wide row, with 16 on each side.
                Row(
                    Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(10f),
                            end = ResizeUtil.getInstance().getWidth(16f)
                        )
                        .width(
                            ResizeUtil.getInstance().getWidth(361f)
                        ), horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    IconButton {
                        // Tab 0 is selected before leaving, so the model holds the Color tab when
                        // the screen is opened again.
                        model.updateSelectButton(0)
                        toHomeActivity()
                    }
                    // Two equal weighted spacers take all the free space between them, which
                    // pushes the settings button to the end, just as one spacer would.
                    Spacer(modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(imageId = R.mipmap.setting_bt) {
                        toSettingActivity()
                    }
                }
                // Device name and connection line, centered and starting 60 units from the top of
                // the header.
                Column(
                    Modifier
                        .padding(
                            top = ResizeUtil
                                .getInstance()
                                .getWidth(60f),
                        )
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = model.name.value,
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance()
                            .getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The model supplies both the connection icon and the id of the string
                        // resource that describes the connection.
                        Image(
                            painter = painterResource(
                                id = model.connectImageId
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    end = ResizeUtil
                                        .getInstance()
                                        .getWidth(5f)
                                )
                                .size(
                                    ResizeUtil
                                        .getInstance()
                                        .getWidth(14f)
                                )
                        )
                        Text(
                            text = stringResource(model.connectStrToId),
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance()
                                .getTextSize(14f)
                        )
                    }
                }
                // Power button placed at fixed offsets 337 and 129. Its tint is purple while
                // isOpen is true and translucent white otherwise. A tap toggles the state through
                // the model.
                IconButton(
                    imageId = R.mipmap.light_open_icon,
                    color = Color(if (model.isOpen.value) 0xffda24ff else 0x99ffffff),
                    startMargin = ResizeUtil
                        .getInstance()
                        .getWidth(337f),
                    topMargin = ResizeUtil
                        .getInstance()
                        .getWidth(129f)
                ) {
                    model.onChangeOpenState()
                }
                // The tab labels. Their order is the index used by selectButton, by the integers
                // array and by the page switch at the end of the method.
                val ss = arrayOf(
                    stringResource(R.string.color),
                    stringResource(R.string.scene),
                    stringResource(R.string.lighting),
                    stringResource(R.string.music),
                    stringResource(R.string.time)
                )
                // The first five entries are the selected icons and the next five are the
                // unselected icons, in the same tab order. Tab i therefore uses i when it is
                // selected and i + 5 when it is not; for example, an unselected Scene (index 1)
                // uses entry 6, scene_bt_off.
                val integers = arrayOf(
                    R.mipmap.color_bt_on,
                    R.mipmap.scene_bt_on,
                    R.mipmap.lighting_bt_on,
                    R.mipmap.music_bt_on,
                    R.mipmap.time_bt_on,
                    R.mipmap.color_bt_off,
                    R.mipmap.scene_bt_off,
                    R.mipmap.lighting_bt_off,
                    R.mipmap.music_bt_off,
                    R.mipmap.time_bt_off
                )
                // The row is 393 wide, but its five items need 5 × (16 + 100) + 16 = 596 units, so
                // it scrolls horizontally.
                LazyRow(
                    Modifier
                        .padding(
                            top = ResizeUtil
                                .getInstance()
                                .getWidth(199f),
                        )
                        .width(
                            ResizeUtil
                                .getInstance()
                                .getWidth(393f)
                        )
                        .height(
                            ResizeUtil
                                .getInstance()
                                .getWidth(80f)
                        )
                ) {
                    // Each item finds its index by matching its label against ss. Reading
                    // ss[selectButton] requires selectButton to stay within 0..4.
                    items(ss) { name ->
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil
                                        .getInstance()
                                        .getWidth(16f),
                                    end = if (name == stringResource(R.string.time)) ResizeUtil
                                        .getInstance()
                                        .getWidth(16f) else 0.dp
                                )
                                .width(
                                    ResizeUtil
                                        .getInstance()
                                        .getWidth(100f)
                                )
                                .height(
                                    ResizeUtil
                                        .getInstance()
                                        .getWidth(80f)
                                )
                                .background(
                                    if (name == ss[model.selectButton.value]) Color(
                                        0xffda24ff
                                    ) else Color.White,
                                    RoundedCornerShape(
                                        ResizeUtil
                                            .getInstance()
                                            .getWidth(20f)
                                    )
                                )
                                .clickable {
                                    // Stores the tapped tab's index. The highlight and the page
                                    // below both follow from it on recomposition.
                                    model.updateSelectButton(ss.indexOf(name))
                                },

                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Picks the selected or unselected icon with the i / i + 5 rule of the
                            // integers array.
                            Image(
                                painter = painterResource(
                                    id = if (name == ss[model.selectButton.value]) {
                                        integers[ss.indexOf(name)]
                                    } else integers[ss.indexOf(name) + 5]
                                ),
                                contentDescription = null,
                                modifier = Modifier.padding(
                                    top = ResizeUtil
                                        .getInstance()
                                        .getWidth(10f)
                                )
                            )
                            Text(
                                text = name,
                                color = if (name == ss[model.selectButton.value]) Color.White else Color.Black,
                                fontSize = ResizeUtil.getInstance().getTextSize(16f)
                            )
                        }
                    }
                }
            }
            // Maps the selected index to the page: 0 Color, 1 Scene, 2 Lighting, 3 Music. Index 4
            // falls into the else branch and shows Time.
            when (model.selectButton.value) {
                0 -> {
                    ColorPage(model.colorPageViewModel)
                }

                1 -> {
                    Scene2Page()
                }

                2 -> {
                    // Without a key, remember keeps the first instance it read for as long as this
                    // branch stays composed. It reads the model's field again after the user
                    // leaves the tab and comes back.
                    val lightingViewModel = remember { model.lightingViewModel }
                    LightingPage(lightingViewModel)
                }

                3 -> {
                    MusicPage()
                }

                else -> {
                    // Uses the passed-in timeViewModel rather than reading model.timeViewModel.
                    TimePage(timeViewModel)
                }
            }
        }
    }

    /**
     * Disconnects every BLE device before opening Home. finish removes this screen from the back
     * stack, which also triggers onDestroy and its cleanup.
     */
    fun toHomeActivity() {
        BleDeviceUtil.getInstance().disConnectAll()
        startActivity(
            Intent(
                this,
                HomeActivity::class.java
            )
        )
        finish()
    }

    /**
     * Settings opens on top of this screen. Returning from it resumes this activity, so the
     * observer calls onReStart again.
     */
    fun toSettingActivity() {
        startActivity(
            Intent(
                this,
                SettingActivity::class.java
            )
        )
    }

    /**
     * Notification channels exist only from API 26 (O), so nothing is registered on older
     * versions. The id "foreground_channel" must equal the id that foreground-service
     * notifications post to. IMPORTANCE_LOW posts without sound.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建通知渠道（与前台服务共用）
            val channel = NotificationChannel(
                "foreground_channel",
                "Foreground Service",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(true)
            }
            // 注册渠道
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
    }


    /**
     * Preview only: it relies on the default model and a fresh TimeViewModel, and it draws none of
     * the dialogs.
     */
    @Preview
    @Composable
    fun CeilingLampActivityPreview() {
        LightTheme(false, false) {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Color(
                            0xff201e1e
                        )
                    )
            )
            CeilingLampPage(
                timeViewModel = TimeViewModel(),
            )
        }
    }

    /**
     * Runs whenever the activity is destroyed, including after toHomeActivity calls finish.
     * stopService returns false and does nothing if the service is not running.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 停止麦克风服务
        stopService(
            Intent(this, AudioRecordService::class.java)
        )
        // 释放音乐
        MediaPlayerMusicUtil.getInstance().stop()
    }
}
