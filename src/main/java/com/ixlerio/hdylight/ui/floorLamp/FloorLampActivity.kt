/*
 * Runs the floor-lamp control screen. onCreate registers a notification channel, sets a BLE scan
 * flag and builds a Compose tree around one remembered FloorLampViewModel. FloorLampPage draws the
 * lamp picture, the header, a power button and a five-tab selector; the view model's selectButton
 * index picks which sub-page fills the rest of the screen. The time and week picker dialogs sit
 * outside the page and are driven by flags on the shared TimeViewModel, whose isOpenOrClose value
 * decides whether edits go to the opening or the closing schedule. Going back home disconnects
 * every device, and destroying the activity stops audio recording and music playback.
 */
package com.ixlerio.hdylight.ui.floorLamp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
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
import com.ixlerio.hdylight.component.FloorLampEffect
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
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil

/**
 * The composables are member functions, so button handlers can call startActivity, finish and the
 * navigation helpers below directly.
 */
class FloorLampActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        createNotificationChannel(this)
        // Writes 0 to the shared BleDeviceUtil scan flag on every creation of this screen.
        BleDeviceUtil.getInstance().scanFlag =0

        setContent {
            LightTheme {
                // Composed first, so this dark full-screen layer lies beneath the page and any
                // dialog drawn after it.
                Spacer(modifier = Modifier.fillMaxSize().background(Color(0xFF201E1E)))
                // remember keeps one instance across recompositions but not across activity
                // recreation, such as a configuration change, because it is a plain object held in
                // the composition.
                val model = remember { FloorLampViewModel() }
                // The same TimeViewModel feeds both the page's TimePage and the dialogs below, so
                // flags set from the page open the dialogs here.
                val timeViewModel = model.timeViewModel
                FloorLampPage(model, timeViewModel)

                // The dialog receives the view model's own hour, minute and visibility state
                // holders rather than copies, and confirming sends the schedule chosen by
                // isOpenOrClose.
                if (timeViewModel.isShowTimePicker.value) {
                    // true selects the opening schedule (openHour, openMin, sendTimeOpenLight);
                    // false selects the closing one.
                    if (timeViewModel.isOpenOrClose.value) {
                        TimePickerDialog(
                            hour = timeViewModel.openHour,
                            minute = timeViewModel.openMin,
                            showFlag = timeViewModel.isShowTimePicker,
                            onConfirm = { timeViewModel.sendTimeOpenLight() }
                        )
                    } else {
                        TimePickerDialog(
                            hour = timeViewModel.closeHour,
                            minute = timeViewModel.closeMin,
                            showFlag = timeViewModel.isShowTimePicker,
                            onConfirm = { timeViewModel.sendTimeCloseLight() }
                        )
                    }
                }

                // Same split for the weekday picker: the parameter is named openWeek, but the else
                // branch passes closeWeek into it.
                if (timeViewModel.isShowWeekPicker.value) {
                    if (timeViewModel.isOpenOrClose.value) {
                        WeekPickerDialog(
                            openWeek = timeViewModel.openWeek,
                            showFlag = timeViewModel.isShowWeekPicker,
                            onConfirm = { timeViewModel.sendTimeOpenLight() }
                        )
                    } else {
                        WeekPickerDialog(
                            openWeek = timeViewModel.closeWeek,
                            showFlag = timeViewModel.isShowWeekPicker,
                            onConfirm = { timeViewModel.sendTimeCloseLight() }
                        )
                    }
                }
            }
        }

    }

    /**
     * The default argument creates a private view model only when the caller omits one, as the
     * preview does; onCreate passes its shared instance so the page and the dialogs see the same
     * state.
     */
    @Composable
    fun FloorLampPage(model: FloorLampViewModel = remember { FloorLampViewModel() }, timeViewModel: TimeViewModel){

        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // Keyed on the lifecycle, so the observer is registered once per lifecycle object, and
        // onDispose removes it when the page leaves composition, preventing duplicate callbacks.
        DisposableEffect(lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                when (event)
                {
                    Lifecycle.Event.ON_RESUME -> {
                        println("FloorLampPage 显示/回到前台")
                        // addObserver replays events up to the current state, so onReStart also
                        // runs on the first resume, not only on returns from settings or the
                        // background.
                        model.onReStart()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        println("FloorLampPage 隐藏/退到后台")
                    }
                    else -> {}
                }
            }

            lifecycle.addObserver(observer)

            onDispose { lifecycle.removeObserver(observer) }
        }

        // The bottom padding keeps content above the navigation bar, because edge-to-edge drawing
        // lets the window extend under the system bars.
        Column(
            modifier = Modifier.padding(bottom = ResizeUtil.getInstance().navigationBarHeight).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            //状态栏
            Spacer(modifier = Modifier.fillMaxWidth().height(ResizeUtil.getInstance().statusBarHeight))

            //背景图
            Box( modifier = Modifier.width(ResizeUtil.getInstance().getWidth(393f)).height(ResizeUtil.getInstance().getWidth(300f))){
                // Children of this Box overlap; each is positioned only by start and top padding
                // given in design units through ResizeUtil.getWidth.
                Image(
                    painter = painterResource(id = R.mipmap.floor_lamp_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // remember captures the effectColors reference once, so later changes show only if
                // they mutate that same object.
                FloorLampEffect(paddingStart = ResizeUtil.getInstance().getWidth(41f),
                    width = ResizeUtil.getInstance().getWidth(30f),
                    colors = remember { model.effectColors })
                Image(
                    painter = painterResource(id = R.mipmap.floor_lamp_effect),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = ResizeUtil.getInstance().getWidth(55f), top = ResizeUtil.getInstance().getWidth(38f))
                        .width(ResizeUtil.getInstance().getWidth(22f))
                        .height(ResizeUtil.getInstance().getWidth(160f))
                )
                Row(
                    modifier = Modifier
                        .padding(start = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(10f),
                            end = ResizeUtil.getInstance().getWidth(16f) )
                        .width(ResizeUtil.getInstance().getWidth(361f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    //返回按钮
                    IconButton {
                        // Resets the tab to 0 (color) before leaving, so the shared model does not
                        // keep another tab selected.
                        model.updateSelectButton(0)
                        toHomeActivity()
                    }
                    Spacer(modifier = Modifier.weight(1f))

                    Column(horizontalAlignment = Alignment.CenterHorizontally){
                        Text( text = model.name.value,   //台灯名称
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(20f),
                            textAlign = TextAlign.Center
                            )
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {  //连接状态图标 + 文字
                            Image(
                                painter = painterResource(id = model.connectImageId),
                                contentDescription = null,
                                modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(5f))
                                    .size(ResizeUtil.getInstance().getWidth(14f)))

                            Text( text = stringResource(model.connectStrToId),   //已连接/未连接
                                color = Color.White,
                                fontSize = ResizeUtil.getInstance().getTextSize(14f),
                               )
                        }
                    }

                    Spacer(modifier = Modifier.weight(1f))

                    IconButton(imageId = R.mipmap.setting_bt) {
                        toSettingActivity()
                    }
                }
                // The tint follows isOpen; tapping delegates the state change and any device
                // command to onChangeOpenState.
                IconButton(imageId = R.mipmap.light_open_icon,
                    color = if (model.isOpen.value) Color(0xFFDA24FF) else Color(0x99FFFFFF),
                    topMargin = ResizeUtil.getInstance().getWidth(129f),
                    startMargin = ResizeUtil.getInstance().getWidth(337f)) {
                    model.onChangeOpenState()
                }

                // The label order defines the tab indices 0 to 4 used by selectButton and by the
                // when at the end of this page.
                val ss = arrayOf(
                    stringResource(R.string.color),
                    stringResource(R.string.mode),
                    stringResource(R.string.music),
                    stringResource(R.string.scene),
                    stringResource(R.string.time))
                // The first five entries are the selected icons and the next five are the
                // unselected ones, so an unselected tab uses index + 5; for example, music (2)
                // uses music_bt_on at 2 and music_bt_off at 7.
                val integers =  arrayOf(
                    R.mipmap.color_bt_on,
                    R.mipmap.model_bt_on,
                    R.mipmap.music_bt_on,
                    R.mipmap.scene_bt_on,
                    R.mipmap.time_bt_on,

                    R.mipmap.color_bt_off,
                    R.mipmap.model_bt_off,
                    R.mipmap.music_bt_off,
                    R.mipmap.scene_bt_off,
                    R.mipmap.time_bt_off)

                //选择列表
                LazyRow(modifier = Modifier
                    .padding(top = ResizeUtil.getInstance().getWidth(199f))
                    .width(ResizeUtil.getInstance().getWidth(393f))
                    .height(ResizeUtil.getInstance().getWidth(80f))
                ){
                    // A tab counts as selected when its label equals ss[selectButton], and indexOf
                    // returns the first match, so two identical translated labels would both map
                    // to the earlier index.
                    items(ss){ s ->
                        Column(
                            modifier = Modifier
                                .padding(start = ResizeUtil.getInstance().getWidth(16f),
                                    end = if (s == stringResource(R.string.time)) ResizeUtil.getInstance().getWidth(16f) else 0.dp)
                                .width(ResizeUtil.getInstance().getWidth(100f))
                                .height(ResizeUtil.getInstance().getWidth(80f))
                                .background(
                                    color = if (s == ss[model.selectButton.value]) Color(0xFFDA24FF) else Color.White,
                                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f)))
                                .clickable { model.updateSelectButton(ss.indexOf(s)) },
                            horizontalAlignment = Alignment.CenterHorizontally,

                            ) {
                            Image(
                                painter = painterResource(id = if (s == ss[model.selectButton.value]) integers[ss.indexOf(s)] else integers[ss.indexOf(s) + 5]),
                                contentDescription = null,
                                modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f))
                            )
                            Text( text = s,
                                color = if (s == ss[model.selectButton.value]) Color.White else Color.Black,
                                fontSize = ResizeUtil.getInstance().getTextSize(16f),
                            )
                        }

                    }
                }


            }

            // 0 to 3 map to named pages, and every other value, including 4, falls through to
            // TimePage.
            when(model.selectButton.value){
                0 -> { ColorPage(model.colorPageViewModel as ColorViewModel) }
                1 -> { ModePage() }
                2 -> { MusicPage() }
                3 -> { ScenePage() }
                else -> { TimePage(timeViewModel) }
            }
        }
    }

    /**
     * Every device is disconnected before HomeActivity starts, and finish() removes this screen
     * from the back stack, so Back from home does not return here.
     */
    fun toHomeActivity() {
        BleDeviceUtil.getInstance().disConnectAll()
        println("toHomeActivity BleDeviceUtil.getInstance().disConnectAll()")
        startActivity(Intent(this@FloorLampActivity, HomeActivity::class.java))
        finish()
    }

    /**跳转设置页面*/
    fun toSettingActivity() {
        // The activity is not finished, so returning from settings resumes this screen and the
        // lifecycle observer calls onReStart again.
        startActivity(Intent(this, SettingActivity::class.java))
    }

    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26, so older versions skip this step entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this on every onCreate is harmless, because creating a channel whose id
            // already exists does not change its importance; IMPORTANCE_LOW posts without sound.
            val channel = NotificationChannel(
                "foreground_channel",
                "Foreground Service",
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(true)
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * The preview uses the default parameter to build its own FloorLampViewModel and a fresh
     * TimeViewModel, independent of onCreate.
     */
    @Preview(showBackground = true)
    @Composable
    fun FloorLampActivityPreview() {
        LightTheme {
            Spacer(modifier = Modifier.fillMaxSize().background(Color(0xFF201E1E)))
            FloorLampPage(timeViewModel = TimeViewModel())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopService on a service that is not running does nothing, so this is harmless when no
        // recording was started.
        stopService(Intent(this, AudioRecordService::class.java))
        // Playback is stopped on the shared player instance, so it does not continue after this
        // screen is destroyed.
        MediaPlayerMusicUtil.getInstance().stop()
    }
}
