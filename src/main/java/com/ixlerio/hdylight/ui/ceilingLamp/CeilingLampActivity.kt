/*
 * Draws the control screen for one ceiling lamp: a header with background art, a lamp effect
 * strip, the device name and connection state, and a power toggle, with a row of five function
 * tabs below it and the page for the chosen tab under that. One CeilingLampViewModel, remembered
 * in setContent, holds the shared state. Its selectButton index drives both the tab highlighting
 * and which page is shown, and the flags on its timeViewModel and lightingViewModel decide which
 * picker dialogs are composed after the page. Each time the host resumes, the page calls onReStart
 * on the view model. Going back to the home screen calls disConnectAll and finishes the activity,
 * and onDestroy stops AudioRecordService and the music player.
 */
package com.ixlerio.hdylight.ui.ceilingLamp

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
import com.ixlerio.hdylight.component.CeilingLampEffect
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

class CeilingLampActivity : BaseActivity() {

    /**
     * Before any content is set, this makes sure the "foreground_channel" notification channel
     * exists and sets the BleDeviceUtil scan flag to 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        createNotificationChannel(this)
        BleDeviceUtil.getInstance().setScanFlag(0)
        setContent {
            LightTheme {
                Spacer(modifier = Modifier.fillMaxSize().background(color = Color(0xFF201E1E)))
                // Kept with remember, so the same instance survives recompositions but lives only
                // as long as this composition, not across a recreated activity.
                val viewModel: CeilingLampViewModel =
                    remember { CeilingLampViewModel() }
                // The page gets timeViewModel as a separate argument, but it is the same object
                // the dialogs below read, so edits in TimePage and in the pickers share state.
                CeilingLampPage(viewModel, viewModel.timeViewModel)
                // isOpenOrClose chooses which schedule the picker edits. For example, when it is
                // true the dialog binds openHour and openMin and its confirm callback calls
                // sendTimeOpenLight; when it is false it binds closeHour and closeMin and calls
                // sendTimeCloseLight.
                if (viewModel.timeViewModel.isShowTimePicker.value) {
                    if (viewModel.timeViewModel.isOpenOrClose.value) {
                        TimePickerDialog(
                            viewModel.timeViewModel.openHour,
                            viewModel.timeViewModel.openMin,
                            viewModel.timeViewModel.isShowTimePicker
                        ) {
                            viewModel.timeViewModel.sendTimeOpenLight()
                        }
                    } else {
                        TimePickerDialog(
                            viewModel.timeViewModel.closeHour,
                            viewModel.timeViewModel.closeMin,
                            viewModel.timeViewModel.isShowTimePicker
                        ) {
                            viewModel.timeViewModel.sendTimeCloseLight()
                        }
                    }
                }
                // Same open/close split as the time picker, but for the weekday set. The two flags
                // are checked independently, so both pickers compose together if both are true.
                if (viewModel.timeViewModel.isShowWeekPicker.value) {
                    if (viewModel.timeViewModel.isOpenOrClose.value) {
                        WeekPickerDialog(
                            viewModel.timeViewModel.openWeek,
                            viewModel.timeViewModel.isShowWeekPicker
                        ) {
                            viewModel.timeViewModel.sendTimeOpenLight()
                        }
                    } else {
                        WeekPickerDialog(
                            viewModel.timeViewModel.closeWeek,
                            viewModel.timeViewModel.isShowWeekPicker
                        ) {
                            viewModel.timeViewModel.sendTimeCloseLight()
                        }
                    }
                }
                // The scene value returned by the dialog is handed straight to
                // lightingViewModel.addScene.
                if (viewModel.lightingViewModel.isShowAddScene.value) {
                    AddColorTemperatureScenePickerDialog(viewModel.lightingViewModel.isShowAddScene) {
                        viewModel.lightingViewModel.addScene(it)
                    }
                }

            }
        }
    }


    /**
     * The default view model is used only when a caller omits the argument, as the preview does.
     * In that case the timeViewModel passed in is unrelated to the default model's own
     * timeViewModel.
     */
    @Composable
    fun CeilingLampPage(
        ceilingLampViewModel: CeilingLampViewModel = remember { CeilingLampViewModel() }, timeViewModel: TimeViewModel
    ) {
        // 获取当前宿主组件的 LifecycleOwner
        val lifecycleOwner = LocalLifecycleOwner.current
        val lifecycle = lifecycleOwner.lifecycle

        // 监听来回切换页面
        DisposableEffect(lifecycle) {
            // Adding an observer to a lifecycle that is already resumed replays events up to the
            // current state. So onReStart runs on first display as well as on each return, for
            // example after SettingActivity closes. ON_PAUSE only logs.
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        println("FloorLampPage 显示/回到前台")
                        ceilingLampViewModel.onReStart()
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        println("FloorLampPage 隐藏/退到后台")
                    }

                    else -> {}
                }
            }
            // The effect is keyed on lifecycle, so a new owner removes the old observer and
            // registers a fresh one. onDispose removes it so the observer does not outlive the
            // composition.
            lifecycle.addObserver(observer)
            onDispose {
                lifecycle.removeObserver(observer)
            }
        }
        // Because edge-to-edge is on, the column pads itself by the navigation bar height at the
        // bottom, and the spacer below reserves the status bar height at the top.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(bottom = ResizeUtil.getInstance().getNavigationBarHeight())
                .fillMaxSize()
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getStatusBarHeight())
                    .background(color = Color(0xFF272826))
            )
            //底部背景光效
            Box(
                modifier = Modifier
                    .width(ResizeUtil.getInstance().getWidth(393f))
                    .height(
                        ResizeUtil.getInstance().getWidth(300f)
                    ), contentAlignment = Alignment.TopStart
            ) {
                //背景图片
                Image(
                    painter = painterResource(R.mipmap.ceiling_lamp_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                //左侧灯条
                CeilingLampEffect(
                    width = ResizeUtil.getInstance().getWidth(136f),
                    paddingStart = ResizeUtil.getInstance().getWidth(32f), colors = ColorUtil.getInstance().effectColors
                )
                //标题栏
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            end = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(10f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(343f + 18f))
                ) {
                    // The tab index is reset to 0 before navigating, so the view model's stored
                    // selection starts from the color tab.
                    IconButton {
                        ceilingLampViewModel.updateSelectButton(0)
                        toHomeActivity()
                    }
                    // The two equal-weight spacers share all the leftover width, which pushes the
                    // settings button to the far end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(R.mipmap.setting_bt) {
                        toSettingActivity()
                    }

                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(60f))
                        .fillMaxWidth()
                ) {
                    // Reading name.value here makes the title recompose whenever the view model
                    // changes the name.
                    Text(
                        text = ceilingLampViewModel.name.value,
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center,
                    )
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painter = painterResource(ceilingLampViewModel.connectImageId),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = ResizeUtil.getInstance().getWidth(5f))
                                .size(ResizeUtil.getInstance().getWidth(14f))
                        )
                        Text(
                            text = stringResource(ceilingLampViewModel.connectStrToId),
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(14f),
                        )
                    }
                }
                //开关灯
                IconButton(
                    imageId = R.mipmap.light_open_icon,
                    color = Color(if (ceilingLampViewModel.isOpen.value) 0xFFDA24FF else 0x99FFFFFF),
                    startMargin = ResizeUtil.getInstance().getWidth(129f + 208f),
                    topMargin = ResizeUtil.getInstance().getWidth(129f)
                ) {
                    // The icon tint above reads isOpen.value, so once onChangeOpenState updates
                    // that state the button recolours on the next recomposition.
                    ceilingLampViewModel.onChangeOpenState()
                }
                // The order of these labels defines the tab indexes used everywhere below: 0
                // color, 1 scene, 2 lighting, 3 music, 4 time. It must match the when that picks
                // the page.
                val names = arrayOf(
                    stringResource(R.string.color),
                    stringResource(R.string.scene),
                    stringResource(R.string.lighting),
                    stringResource(R.string.music),
                    stringResource(R.string.time)
                )
                // The first five entries are the selected icons and the next five the unselected
                // ones, in the same tab order, so the unselected icon for tab i sits at i + 5. For
                // example, lighting (index 2) uses lighting_bt_on at 2 when selected and
                // lighting_bt_off at 7 otherwise.
                val iconIdArrays = arrayOf(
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
                //功能组
                LazyRow(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(199f))
                        .width(ResizeUtil.getInstance().getWidth(393f))
                        .height(ResizeUtil.getInstance().getWidth(80f))
                ) {
                    // Items are keyed by label text, and each tab's index is recovered with
                    // names.indexOf(name), which returns the first match. The five localized
                    // labels must therefore be distinct, and selectButton.value must stay within
                    // 0..4 or names[...] throws.
                    items(names) { name ->
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.getInstance().getWidth(16f),
                                    end = if (name == stringResource(R.string.time)) ResizeUtil.getInstance().getWidth(16f) else 0.dp
                                )
                                .width(ResizeUtil.getInstance().getWidth(100f))
                                .height(ResizeUtil.getInstance().getWidth(80f))
                                .background(
                                    if (name == names[ceilingLampViewModel.selectButton.value]) {
                                        // A tab is drawn as selected when its label equals the
                                        // label at selectButton's index. The only trailing padding
                                        // goes on the time tab, giving the last item a right
                                        // margin.
                                        Color(
                                            0xFFDA24FF
                                        )
                                    } else {
                                        Color.White
                                    }, shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                                )
                                .clickable {
                                    // The local state is set first so the highlight changes on
                                    // this frame, and then the same index is passed to
                                    // updateSelectButton.
                                    ceilingLampViewModel.selectButton.value = names.indexOf(name)
                                    ceilingLampViewModel.updateSelectButton(names.indexOf(name))
                                }

                        ) {
                            // For an unselected tab the index is offset by 5 into the unselected
                            // half of iconIdArrays.
                            Image(
                                painter = painterResource(
                                    if (name == names[ceilingLampViewModel.selectButton.value]) iconIdArrays[names.indexOf(name)] else iconIdArrays[names.indexOf(name) + 5]
                                ),
                                contentDescription = null,
                                modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f))
                            )
                            Text(
                                text = name,
                                color = if (name == names[ceilingLampViewModel.selectButton.value]) Color.White else Color.Black,
                                fontSize = ResizeUtil.getInstance().getTextSize(16f),
                            )
                        }
                    }
                }
            }
            //功能页面
            when (ceilingLampViewModel.selectButton.value) {
                0 -> {
                    ColorPage(ceilingLampViewModel.colorPageViewModel)
                }

                1 -> {
                    Scene2Page()
                }

                2 -> {
                    // remember captures the lightingViewModel instance present on first
                    // composition, so if the property were later pointed at a new object, this
                    // page would keep the old one.
                    LightingPage(remember { ceilingLampViewModel.lightingViewModel })
                }

                3 -> {
                    MusicPage()
                }

                else -> {
                    TimePage(timeViewModel)
                }
            }
        }
    }

    /**
     * The Bluetooth connections are dropped before HomeActivity starts, and finish removes this
     * activity from the back stack, which leads to onDestroy running.
     */
    fun toHomeActivity() {
        BleDeviceUtil.getInstance().disConnectAll()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * Settings opens on top of this activity without finishing it, so coming back fires ON_RESUME
     * and onReStart.
     */
    fun toSettingActivity(){
        startActivity(Intent(this, SettingActivity::class.java))
    }

    /**
     * 创建前台服务通知通道
     */
    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26, so on older versions this does nothing.
        // Creating a channel whose id already exists does not change its importance, so calling
        // this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
     * Uses the default CeilingLampViewModel and a fresh TimeViewModel, so the preview's time page
     * is not linked to that view model.
     */
    @Preview
    @Composable
    fun CeilingLampActivityPreview() {
        LightTheme {
            Spacer(modifier = Modifier.fillMaxSize().background(color = Color(0xFF201E1E)))
            CeilingLampPage(timeViewModel = TimeViewModel())
        }
    }

    /**
     * Both stops run on every destroy, whether or not the service or player was started.
     * stopService on a service that is not running simply returns false.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopService(Intent(this, AudioRecordService::class.java))
        MediaPlayerMusicUtil.getInstance().stop()
    }
}
