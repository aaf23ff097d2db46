/*
 * Hosts the eave lamp control screen, built with Compose, and the time and week picker dialogs
 * shown over it. onCreate creates a notification channel, resets the BLE scan flag and remembers
 * one EaveLampViewModel, whose timeViewModel is shared by the page and the dialogs. The
 * timeViewModel's show flags decide which dialog appears, and isOpenOrClose picks between the open
 * and the close schedule fields. FloorLampPage draws a stacked header with the back, settings and
 * power buttons and a row of tabs, and the selected tab picks the page shown below. Leaving
 * through the back button drops every BLE connection, and onDestroy stops recording and music
 * playback.
 */
package com.ixlerio.hdylight.ui.eaveLamp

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
import com.ixlerio.hdylight.component.EaveLampEffect
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.component.TimePickerDialog
import com.ixlerio.hdylight.component.WeekPickerDialog
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.lamp.view.ColorPage
import com.ixlerio.hdylight.ui.lamp.view.ModePage
import com.ixlerio.hdylight.ui.lamp.view.MusicPage
import com.ixlerio.hdylight.ui.lamp.view.ScenePage
import com.ixlerio.hdylight.ui.lamp.view.TimePage
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil

/**
 * Screen for a single eave lamp; all UI is declared in Compose inside onCreate and FloorLampPage.
 */
class EaveLampActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The channel is created here on each launch, before any content is set.
        createNotificationChannel(this)
        // Reset on every creation of this screen, before the UI starts reading BleDeviceUtil.
        BleDeviceUtil.instance.scanFlag = 0
        setContent {
            LightTheme {
                // Full-screen backdrop, emitted ahead of the page content.
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Color(0xFF201E1E))
                )
                // remember keeps one view model across recompositions but not across recreation of
                // the activity, such as after a rotation.
                val eaveLampViewModel = remember { EaveLampViewModel() }
                FloorLampPage(eaveLampViewModel, eaveLampViewModel.timeViewModel)

                // Reading the flag's value here makes this block recompose when the flag changes;
                // isOpenOrClose true edits the open hour and minute and sends the open schedule,
                // false edits and sends the close schedule.
                if (eaveLampViewModel.timeViewModel.isShowTimePicker.value) {
                    if (eaveLampViewModel.timeViewModel.isOpenOrClose.value) {
                        TimePickerDialog(
                            eaveLampViewModel.timeViewModel.openHour,
                            eaveLampViewModel.timeViewModel.openMin,
                            eaveLampViewModel.timeViewModel.isShowTimePicker
                        ) {
                            eaveLampViewModel.timeViewModel.sendTimeOpenLight()
                        }
                    } else {
                        TimePickerDialog(
                            eaveLampViewModel.timeViewModel.closeHour,
                            eaveLampViewModel.timeViewModel.closeMin,
                            eaveLampViewModel.timeViewModel.isShowTimePicker
                        ) {
                            eaveLampViewModel.timeViewModel.sendTimeCloseLight()
                        }
                    }
                }
                // Same split as the time picker, with the weekday set chosen by isOpenOrClose and
                // the matching send call run by the dialog's callback.
                if (eaveLampViewModel.timeViewModel.isShowWeekPicker.value) {
                    if (eaveLampViewModel.timeViewModel.isOpenOrClose.value) {
                        WeekPickerDialog(
                            eaveLampViewModel.timeViewModel.openWeek,
                            eaveLampViewModel.timeViewModel.isShowWeekPicker
                        ) {
                            eaveLampViewModel.timeViewModel.sendTimeOpenLight()
                        }
                    } else {
                        WeekPickerDialog(
                            eaveLampViewModel.timeViewModel.closeWeek,
                            eaveLampViewModel.timeViewModel.isShowWeekPicker
                        ) {
                            eaveLampViewModel.timeViewModel.sendTimeCloseLight()
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun FloorLampPage(model: EaveLampViewModel = remember { EaveLampViewModel() }, timeViewModel: TimeViewModel) {
        // 监听 onResume 和 onPause 生命周期
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // Keyed on the lifecycle so the observer is registered again if the owner changes; adding
        // it to a lifecycle that is already resumed replays ON_RESUME, so onReStart also runs when
        // the page first appears, not only on return.
        DisposableEffect(lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        println("FloorLampPage 显示/回到前台")
                        model.onReStart()
                    }
                    // Pausing only logs; no model state changes here.
                    Lifecycle.Event.ON_PAUSE -> {
                        println("FloorLampPage 隐藏/退到后台")
                    }
                    else -> {}
                }
            }

            // 添加观察者
            lifecycle.addObserver(observer)

            // 当 Composable 离开组合时移除观察者
            onDispose {
                lifecycle.removeObserver(observer)
            }
        }

        // enableEdgeToEdge lets content draw under the system bars, so the bottom padding and the
        // status-bar spacer below keep controls clear of them.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .padding(bottom = ResizeUtil.instance.navigationBarHeight)
                .fillMaxSize()
        ) {
            //增加一个顶部占位
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.instance.statusBarHeight)
            )

            // Box stacks its children, so the backdrop, effect, top row, power button and tab row
            // overlap and are placed only by their paddings and margins, all scaled through
            // ResizeUtil.getWidth.
            Box(
                modifier = Modifier
                    .width(ResizeUtil.instance.getWidth(393f))
                    .height(ResizeUtil.instance.getWidth(300f))
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.eave_lamp_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // Draws the lamp effect from the shared ColorUtil colours on top of the backdrop
                // image.
                EaveLampEffect(colors = ColorUtil.instance.effectColors)
                Row(
                    modifier = Modifier
                        .padding(start = ResizeUtil.instance.getWidth(16f), top = ResizeUtil.instance.getWidth(10f), end = ResizeUtil.instance.getWidth(16f))
                        .width(ResizeUtil.instance.getWidth(361f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The selected tab goes back to 0 before the activity leaves.
                    IconButton(
                        onClick = {
                            model.updateSelectButton(0)
                            toHomeActivity()
                        }
                    )
                    // Both spacers have weight 1, so the title column sits centred between the
                    // back and settings buttons.
                    Spacer(
                        Modifier
                            .weight(1f)
                    )
                    Column(
                        Modifier,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = model.name.value,
                            color = Color.White,
                            fontSize = ResizeUtil.instance.getTextSize(20f),
                            modifier = Modifier,
                            textAlign = TextAlign.Center
                        )
                        Row(
                            Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Icon and text come from resource ids held by the model, so they
                            // change with the model's values.
                            Image(
                                painter = painterResource(id = model.connectImageId),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = ResizeUtil.instance.getWidth(5f))
                                    .size(ResizeUtil.instance.getWidth(14f))
                            )
                            Text(
                                text = stringResource(id = model.connectStrToId),
                                color = Color.White,
                                fontSize = ResizeUtil.instance.getTextSize(14f),
                                modifier = Modifier
                            )
                        }
                    }
                    Spacer(
                        Modifier
                            .weight(1f)
                    )
                    // Opens settings without finishing this screen, so going back returns here.
                    IconButton(
                        imageId = R.mipmap.setting_bt,
                        onClick = {
                            toSettingActivity()
                        }
                    )
                }
                // The tint reads isOpen.value, so the button recolours as soon as
                // onChangeOpenState flips it.
                IconButton(
                    imageId = R.mipmap.light_open_icon,
                    color = Color(if (model.isOpen.value) 0xFFDA24FF else 0x99FFFFFF),
                    topMargin = ResizeUtil.instance.getWidth(129f),
                    startMargin = ResizeUtil.instance.getWidth(337f),
                    onClick = {
                        model.onChangeOpenState()
                    }
                )
                // The first five ids are the selected icons and the next five the unselected ones,
                // in the same order as the labels below.
                val icons = arrayOf(
                    R.mipmap.color_bt_on,
                    R.mipmap.model_bt_on,
                    R.mipmap.music_bt_on,
                    R.mipmap.scene_bt_on,
                    R.mipmap.time_bt_on,
                    R.mipmap.color_bt_off,
                    R.mipmap.model_bt_off,
                    R.mipmap.music_bt_off,
                    R.mipmap.scene_bt_off,
                    R.mipmap.time_bt_off
                )
                // Label order must match the indices handled by the when block at the bottom and
                // the icon pairs above.
                val buttons =
                    arrayOf(
                        stringResource(R.string.color),
                        stringResource(R.string.mode),
                        stringResource(R.string.music),
                        stringResource(R.string.scene),
                        stringResource(R.string.time)
                    )
                // The 199 top padding plus 80 height ends at 279, inside the 300 tall header box.
                LazyRow(
                    modifier = Modifier
                        .padding(top = ResizeUtil.instance.getWidth(199f))
                        .width(ResizeUtil.instance.getWidth(393f))
                        .height(ResizeUtil.instance.getWidth(80f))
                ) {
                    // Each card compares its label with the label at selectButton; end padding is
                    // added only to the time card, so the row ends with the same 16 margin it
                    // starts with.
                    items(
                        buttons.size,
                        key = null,
                        itemContent = { index ->
                            val item = buttons[index]
                            Column(
                                modifier = Modifier
                                    .padding(start = ResizeUtil.instance.getWidth(16f), end = if (item == stringResource(R.string.time)) ResizeUtil.instance.getWidth(16f) else 0.dp)
                                    .width(ResizeUtil.instance.getWidth(100f))
                                    .height(ResizeUtil.instance.getWidth(80f))
                                    .background(color = if (item == buttons[model.selectButton.value]) Color(0xFFDA24FF) else Color.White, shape = RoundedCornerShape(ResizeUtil.instance.getWidth(20f)))
                                    .clickable(onClick = { model.updateSelectButton(buttons.indexOf(item)) }),
                                horizontalAlignment = Alignment.CenterHorizontally) {
                                // The label's position picks the icon, with 5 added for the
                                // unselected variant: music is index 2, so it shows icons[2] when
                                // selected and icons[7] otherwise.
                                Image(
                                    painter = painterResource(id = if (item == buttons[model.selectButton.value]) icons[buttons.indexOf(item)]  else icons[buttons.indexOf(item)+5]),
                                    contentDescription = null,
                                    modifier = Modifier.padding(top = ResizeUtil.instance.getWidth(10f))
                                )
                                Text(
                                    text = item,
                                    color = if (item == buttons[model.selectButton.value]) Color.White else Color.Black,
                                    fontSize = ResizeUtil.instance.getTextSize(16f)
                                )
                            }
                        }
                    )
                }
            }
            // Indices 0 to 3 map to the first four tabs; 4, and any value outside 0 to 3, shows
            // TimePage with the same TimeViewModel that onCreate's dialogs watch.
            when(model.selectButton.value){
                0->{ ColorPage(model.colorPageViewModel) }
                1-> { ModePage() }
                2-> { MusicPage() }
                3-> { ScenePage() }
                else-> { TimePage(timeViewModel) }
            }
        }
    }

    /**
     * Drops every BLE connection before going home.
     */
    fun toHomeActivity() {
        BleDeviceUtil.instance.disConnectAll()
        println("toHomeActivity BleDeviceUtil.getInstance().disConnectAll()")
        val intent = Intent(this, HomeActivity::class.java)
        // Finishing after the start takes this screen off the back stack and leads to onDestroy.
        startActivity(intent)
        //关闭当前界面
        finish()
    }

    fun toSettingActivity() {
        val intent = Intent(this, SettingActivity::class.java)
        startActivity(intent)
    }

    /**
     * Notification channels exist only from API 26, so older devices skip the whole block;
     * IMPORTANCE_LOW shows the channel's notifications without sound.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "foreground_channel"
            val channelName = "Foreground Service"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                enableLights(true)
            }

            val notificationManager = context
                .getSystemService(NotificationManager::class.java)
            // Calling this again with the same channel id on a later launch does not add a second
            // channel.
            notificationManager.createNotificationChannel(channel)
        }
    }

    @Preview(showBackground = true)
    @Composable
    fun FloorLampActivityPreview() {
        LightTheme {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0xFF201E1E))
            )
            // Uses the page's default model and a standalone TimeViewModel, so the preview needs
            // no activity state.
            FloorLampPage(timeViewModel = TimeViewModel())
        }
    }
    /**
     * Runs on every destroy, including the finish after going home and recreation after a
     * configuration change; stopping a service that is not running does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        val intent = Intent(this, AudioRecordService::class.java)
        stopService(intent)
        MediaPlayerMusicUtil.instance.stop()
    }
}
