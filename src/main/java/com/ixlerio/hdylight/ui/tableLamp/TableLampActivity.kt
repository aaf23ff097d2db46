/*
 * Shows and drives the control screen for one table lamp, drawn with Jetpack Compose. onCreate
 * prepares a notification channel and resets the BLE scan flag. It then composes TableLampPage and
 * any time, week or add-scene dialogs; whether each dialog shows is decided by flags held in the
 * same TableLampViewModel instance that the page uses. Within the page, the selectButton index
 * ties the highlighted tab to the sub-page drawn below the header. Leaving for the home screen
 * disconnects every BLE device, and onDestroy stops audio recording and music playback.
 */
package com.ixlerio.hdylight.ui.tableLamp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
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

/**
 * Hosts the lamp page and owns navigation away from it. It also owns cleanup of the audio service
 * and music player that the music features may have started.
 */
class TableLampActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        createNotificationChannel(this)
        // Sets scanFlag on the shared BleDeviceUtil instance to 0 each time this screen is
        // created, before any UI is composed.
        BleDeviceUtil.getInstance().scanFlag = 0
        setContent {
            LightTheme {
                // Emitted first in setContent, so it lies behind the page and any dialog emitted
                // after it.
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFF201E1E)))
                // remember keeps one view model across recompositions of this content. It is not
                // saved across activity recreation, so a configuration change starts over with a
                // new instance.
                val tableLampViewModel = remember {
                    TableLampViewModel()
                }
                // The time view model is passed separately even though it belongs to
                // tableLampViewModel. That keeps the page and the dialogs below working on the
                // same time state.
                TableLampPage(tableLampViewModel, tableLampViewModel.timeViewModel)

                // isOpenOrClose picks which schedule the dialog edits: true binds the open hour
                // and minute and confirms through sendTimeOpenLight, false binds the close fields
                // and sends sendTimeCloseLight. The isShowTimePicker state itself is handed to the
                // dialog as its third argument.
                if (tableLampViewModel.timeViewModel.isShowTimePicker.value) {
                    if (tableLampViewModel.timeViewModel.isOpenOrClose.value) {
                        TimePickerDialog(
                            tableLampViewModel.timeViewModel.openHour,
                            tableLampViewModel.timeViewModel.openMin,
                            tableLampViewModel.timeViewModel.isShowTimePicker,
                            {
                                tableLampViewModel.timeViewModel.sendTimeOpenLight()
                            }
                        )
                    } else {
                        TimePickerDialog(
                            tableLampViewModel.timeViewModel.closeHour,
                            tableLampViewModel.timeViewModel.closeMin,
                            tableLampViewModel.timeViewModel.isShowTimePicker,
                            {
                                tableLampViewModel.timeViewModel.sendTimeCloseLight()
                            }
                        )
                    }
                }
                // Follows the same open/close split as the time picker. Confirming a weekday
                // choice sends the same open or close command as confirming a time, so both parts
                // of a schedule reach the lamp through one call each.
                if (tableLampViewModel.timeViewModel.isShowWeekPicker.value) {
                    if (tableLampViewModel.timeViewModel.isOpenOrClose.value) {
                        WeekPickerDialog(
                            tableLampViewModel.timeViewModel.openWeek,
                            tableLampViewModel.timeViewModel.isShowWeekPicker,
                            {
                                tableLampViewModel.timeViewModel.sendTimeOpenLight()
                            },
                        )
                    } else {
                        WeekPickerDialog(
                            tableLampViewModel.timeViewModel.closeWeek,
                            tableLampViewModel.timeViewModel.isShowWeekPicker,
                            {
                                tableLampViewModel.timeViewModel.sendTimeCloseLight()
                            },
                        )
                    }
                }
                // Adds a scene under the name the user enters, via lightingViewModel.addScene. The
                // visibility state is passed in, as with the pickers.
                if (tableLampViewModel.lightingViewModel.isShowAddScene.value) {
                    AddColorTemperatureScenePickerDialog(
                        tableLampViewModel.lightingViewModel.isShowAddScene,
                        onClick = { sceneName ->
                            tableLampViewModel.lightingViewModel.addScene(sceneName)
                        }
                    )

                }
            }
        }
    }

    /**
     * If no view model is passed, the default creates a new one private to this call, as the
     * preview below does. That instance is not the one the activity's dialogs read.
     */
    @Composable
    fun TableLampPage(
        tableLampViewModel: TableLampViewModel = remember{ TableLampViewModel()},
        timeViewModel: TimeViewModel
    ) {
        val lifecycleOwner = LocalLifecycleOwner.current
        val lifecycle = lifecycleOwner.lifecycle

        // Keyed on the lifecycle, so the observer is re-registered if the lifecycle object changes
        // and removed when the page leaves composition. addObserver replays events up to the
        // current state, so onReStart runs on the first resume as well as on each return to the
        // foreground.
        DisposableEffect(lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        System.out.println("FloorLampPage 显示/回到前台")
                        tableLampViewModel.onReStart()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        System.out.println("FloorLampPage 隐藏/退到后台")
                    }
                    else -> {}
                }
            }
            lifecycle.addObserver(observer)
            onDispose {
                lifecycle.removeObserver(observer)
            }
        }

        // Edge-to-edge is enabled in onCreate, so the bottom padding keeps content clear of the
        // navigation bar.
        Column(
            modifier = Modifier
                .padding(bottom = ResizeUtil.getInstance().navigationBarHeight)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fills the status-bar area with a solid strip so the header starts below it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().statusBarHeight)
                    .background(Color(0xFF272826))
            )
            // Children of this Box are drawn in order on top of each other: background image, lamp
            // glow and effect image, top buttons, title, power button, then the tab row. Each
            // child is placed by its own top padding, and every size goes through
            // ResizeUtil.getWidth.
            Box(
                modifier = Modifier
                    .width(ResizeUtil.getInstance().getWidth(393f))
                    .height(ResizeUtil.getInstance().getWidth(300f)),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painterResource(R.mipmap.tablelamp_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize(),
                )
                // Drawn with the same bounds as the effect image below, once underneath it here
                // and once above it after it.
                FloorLampEffect(
                    paddingStart = ResizeUtil.getInstance().getWidth(43.01f),
                    paddingTop = ResizeUtil.getInstance().getWidth(128f),
                    width = ResizeUtil.getInstance().getWidth(22f),
                    height = ResizeUtil.getInstance().getWidth(43.25f),
                    colors = ColorUtil.getInstance().effectColors
                )
                // Start, top, width and height match the paddingStart, paddingTop, width and
                // height given to both FloorLampEffect calls, so the image and the glow line up.
                Image(
                    painterResource(R.mipmap.table_lamp_effect),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(43.01f),
                            top = ResizeUtil.getInstance().getWidth(128f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(22f))
                        .height(ResizeUtil.getInstance().getWidth(43.25f))
                )
                // This repeat of the effect above draws over the effect image, using the same
                // effectColors.
                FloorLampEffect(
                    paddingStart = ResizeUtil.getInstance().getWidth(43.01f),
                    paddingTop = ResizeUtil.getInstance().getWidth(128f),
                    width = ResizeUtil.getInstance().getWidth(22f),
                    height = ResizeUtil.getInstance().getWidth(43.25f),
                    colors = ColorUtil.getInstance().effectColors
                )
                // The widths add up to the header: 16 + 361 + 16 = 393. The two weighted spacers
                // take all free space, pushing the first button to the left edge and the settings
                // button to the right.
                Row(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(10f),
                            end = ResizeUtil.getInstance().getWidth(16f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(361f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Resets the selected tab to 0 in the view model before leaving for the home
                    // screen.
                    IconButton(
                        onClick = {
                            tableLampViewModel.updateSelectButton(0)
                            toHomeActivity()
                        },
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(
                        imageId = R.mipmap.setting_bt,
                        onClick = ::toSettingActivity
                    )
                }
                Column(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(60f))
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = tableLampViewModel.name.value,
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The connection icon and label both come from the view model, so they
                        // change together with its connection state.
                        Image(
                            painterResource(tableLampViewModel.connectImageId),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = ResizeUtil.getInstance().getWidth(5f))
                                .size(ResizeUtil.getInstance().getWidth(14f))
                        )
                        Text(
                            text = stringResource(tableLampViewModel.connectStrToId),
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(14f)
                        )
                    }
                }
                // Tinted magenta when isOpen is true and translucent white otherwise. A tap hands
                // the toggle to onChangeOpenState.
                IconButton(
                    imageId = R.mipmap.light_open_icon,
                    color = if (tableLampViewModel.isOpen.value)
                        Color(0xFFDA24FF) else Color(0x99FFFFFF),
                    topMargin = ResizeUtil.getInstance().getWidth(129f),
                    ResizeUtil.getInstance().getWidth(337f),
                    onClick = {
                        tableLampViewModel.onChangeOpenState()
                    }
                )
                // Position matters: a tab's index here is the value stored in selectButton and the
                // branch chosen by the when below (0 color, 1 scene, 2 lighting, 3 music, 4 time).
                val tabList = listOf(
                    stringResource(R.string.color),
                    stringResource(R.string.scene),
                    stringResource(R.string.lighting),
                    stringResource(R.string.music),
                    stringResource(R.string.time)
                )
                // The first five entries are the selected icons in tab order, and the last five
                // are the unselected ones. Tab i uses entry i when selected and entry i + 5
                // otherwise.
                val tabImage = listOf(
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
                // Each tab takes 16 start padding plus 100 width, and the last tab adds 16 end
                // padding. That makes 5 × 116 + 16 = 596 against a row width of 393, so the row
                // scrolls sideways.
                LazyRow(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(199f))
                        .width(ResizeUtil.getInstance().getWidth(393f))
                        .height(ResizeUtil.getInstance().getWidth(80f))
                    ,
                    content = {
                        items(tabList.size) {index ->
                            val item = tabList[index]
                            // The end padding is matched by label text, so only the time tab gets
                            // the trailing gap. selectButton must stay within 0..4, because
                            // tabList is indexed by it directly for the background, icon and text
                            // colour.
                            Column(
                                modifier = Modifier
                                    .padding(
                                        start = ResizeUtil.getInstance().getWidth(16f),
                                        end= if (item == stringResource(R.string.time))
                                            ResizeUtil.getInstance().getWidth(16f) else 0.dp
                                    )
                                    .width(ResizeUtil.getInstance().getWidth(100f))
                                    .height(ResizeUtil.getInstance().getWidth(80f))
                                    .background(
                                        if (item
                                            == tabList[tableLampViewModel.selectButton.value]
                                        ) Color(0xFFDA24FF) else Color.White,
                                        RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                                    )
                                    .clickable{
                                        // Sets the state locally so the highlight and the sub-page
                                        // change on this recomposition. It then reports the same
                                        // index to updateSelectButton.
                                        tableLampViewModel.selectButton.value = tabList.indexOf(item)
                                        tableLampViewModel.updateSelectButton(tabList.indexOf(item))
                                    },
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // Worked example: with selectButton at 1, the scene tab shows
                                // entry 1 (scene_bt_on). The time tab at index 4 shows entry 9
                                // (time_bt_off).
                                Image(
                                    painterResource(
                                        if (item
                                            == tabList[tableLampViewModel.selectButton.value]
                                        ) tabImage[tabList.indexOf(item)]
                                        else tabImage[tabList.indexOf(item) + 5]),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(top = ResizeUtil.getInstance().getWidth(10f))
                                )
                                Text(
                                    text = item,
                                    color = if (item
                                        == tabList[tableLampViewModel.selectButton.value]
                                    ) Color.White else Color.Black,
                                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                                )
                            }
                        }
                    }
                )
            }
            // Maps the tab index to its page. Any value other than 0 to 3 falls to TimePage.
            when (tableLampViewModel.selectButton.value) {
                0 -> ColorPage(tableLampViewModel.colorPageViewModel)
                1 -> Scene2Page()
                // Wrapped in remember, so this branch keeps the instance it first read for as long
                // as it stays composed.
                2 -> LightingPage(remember { tableLampViewModel.lightingViewModel })
                3 -> MusicPage()
                else -> {
                    TimePage(timeViewModel)
                }
            }
        }
    }

    /**
     * Disconnects all BLE devices before opening the home screen. finish() then removes this
     * screen, so Back does not return to a lamp whose connection was dropped.
     */
    fun toHomeActivity() {
        BleDeviceUtil.getInstance().disConnectAll()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * Opens settings on top without finishing. Coming back resumes this activity, which fires
     * ON_RESUME and calls onReStart.
     */
    fun toSettingActivity() {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    /**
     * Notification channels exist only from API 26 (Android O), so older versions skip this.
     * Creating a channel whose id already exists does not change its importance, so calling this
     * on every onCreate is harmless. IMPORTANCE_LOW posts notifications without sound.
     */
    fun createNotificationChannel(context: Context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channelId = "foreground_channel"
            val channelName = "Foreground Service"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                enableLights(true)
            }
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Builds the page with a fresh TimeViewModel and the default TableLampViewModel, so no
     * activity-level dialogs or shared state are involved.
     */
    @Composable
    fun CeilingLampActivityPreview() {
        LightTheme {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF201E1E)))
            TableLampPage(timeViewModel = TimeViewModel())
        }
    }

    /**
     * Stops the audio recording service and the shared music player when this activity is
     * destroyed. stopService returns false without error if the service is not running.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopService(Intent(this, AudioRecordService::class.java))
        MediaPlayerMusicUtil.getInstance().stop()
    }
}
