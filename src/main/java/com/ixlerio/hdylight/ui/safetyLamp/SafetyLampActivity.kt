/*
 * Runs the safety lamp screen, which shows a battery badge, a light on/off toggle, a five-tab row
 * and the page for the selected tab, and moves to the home, settings or timer-edit screens.
 * onCreate does the setup: it creates the foreground notification channel, resets the BLE scan
 * flag and collects view model state while the activity is at least STARTED, then hands rendering
 * to Compose. SafetyLampPage reads state flows and values from SafetyLampViewModel and calls it
 * back on clicks. It switches between five sub-pages using the view model's selectButton index.
 * onDestroy stops the audio recording service and the shared music player so they do not outlive
 * the screen.
 */
package com.ixlerio.hdylight.ui.safetyLamp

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.lamp.view.ColorPage
import com.ixlerio.hdylight.ui.lamp.view.LightingPage
import com.ixlerio.hdylight.ui.lamp.view.Music3Page
import com.ixlerio.hdylight.ui.lamp.view.Scene4Page
import com.ixlerio.hdylight.ui.lamp.view.Time2Page
import com.ixlerio.hdylight.ui.lamp.viewModel.Time2ViewModel
import com.ixlerio.hdylight.ui.lampFullTimerEdit.LampFullTimerEditActivity
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.launch

class SafetyLampActivity : BaseActivity() {
    /**
     * Built together with the activity object, so each new activity instance starts with a fresh
     * view model, including one recreated after a configuration change.
     */
    val viewModel = SafetyLampViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Creates the channel before any foreground notification needs it. Android treats a second
        // create call with the same id as an update, so running this on every onCreate is
        // harmless.
        createNotificationChannel(this)
        BleDeviceUtil.getInstance().setScanFlag(0)
        // repeatOnLifecycle cancels the collection when the activity stops and starts it again on
        // the next start. collectSafetyLampState therefore runs again each time the screen comes
        // back to the foreground.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.collectSafetyLampState(this@SafetyLampActivity)
            }
        }
        setContent {
            LightTheme {
                // Makes the activity's view model the receiver, so SafetyLampContent runs against
                // the same instance that onCreate collects into.
                with(viewModel) {
                    SafetyLampContent(this@SafetyLampActivity)
                }
            }
        }
    }

    /**
     * The default model is a separate remembered instance and is used only when the caller passes
     * none, as the preview below does. Real callers should pass the activity's view model so that
     * state and clicks line up.
     */
    @Composable
    fun SafetyLampPage(
        model: SafetyLampViewModel = remember { SafetyLampViewModel() },
        timeViewModel: Time2ViewModel
    ) {
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // Keyed on the lifecycle, so the effect is disposed and rebuilt if the composition gets a
        // different lifecycle owner.
        DisposableEffect(lifecycle, effect = LifecycleEffect(lifecycle, model))
        Column(
            modifier = Modifier
                .padding(bottom = ResizeUtil.getInstance().navigationBarHeight)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Paints a dark strip behind the status bar, because edge-to-edge lets the header run
            // under it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().statusBarHeight)
                    .background(Color(0xFF272826))
            )
            // The header is 393 by 300 design units, scaled through ResizeUtil. Its children are
            // stacked from the top-start corner and placed by padding offsets. Later children draw
            // on top of earlier ones.
            Box(
                modifier = Modifier
                    .width(ResizeUtil.getInstance().getWidth(393f))
                    .height(ResizeUtil.getInstance().getWidth(300f)),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(R.mipmap.safety_lamp_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                Image(
                    painter = painterResource(R.mipmap.safetylamp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(155f),
                            top = ResizeUtil.getInstance().getWidth(113f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(83.93f))
                        .height(ResizeUtil.getInstance().getWidth(84.27f))
                )
                // The padding comes before size, so it sits outside the 40-unit square: 16 + 40 +
                // 337 = 393 wide and 129 + 40 + 131 = 300 high. The badge's slot therefore spans
                // the whole header. The background and the click area cover only the inner square.
                Box(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            end = ResizeUtil.getInstance().getWidth(337f),
                            top = ResizeUtil.getInstance().getWidth(129f),
                            bottom = ResizeUtil.getInstance().getWidth(131f)
                        )
                        .size(ResizeUtil.getInstance().getWidth(40f))
                        .background(
                            Color(0xFFCCC7D3),
                            RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                        )
                        .clickable {
                            model.onSafetyLampClick()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.mipmap.power_level_icon),
                        contentDescription = null,
                        modifier = Modifier.size(ResizeUtil.getInstance().getWidth(30f))
                    )
                    // The fill bar below keeps 7 + w + (33 − w) = 40 units wide, where w = level ×
                    // 22 / 100. For example, level 50 gives w = 11 and an end padding of 22, and
                    // level 100 gives w = 22 and an end padding of 11.
                    val powerLevelValue = model.powerLevelValue.collectAsState()
                    val powerLevelBackgroundColor = model.powerLevelBackgroundColor.collectAsState()
                    // Battery fill bar: its width grows with the power level, the end padding shrinks accordingly
                    Box(
                        modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(7f),
                                end = ResizeUtil.getInstance().getWidth(
                                    33 - powerLevelValue.value * 22 / 100f
                                )
                            )
                            .size(
                                width = ResizeUtil.getInstance().getWidth(
                                    powerLevelValue.value * 22 / 100f
                                ),
                                height = ResizeUtil.getInstance().getWidth(15f)
                            )
                            .background(powerLevelBackgroundColor.value)
                    )
                    // The padding and size add up to 8.5 + 23 + 8.5 = 40 wide and 8.5 + 25 + 6.5 =
                    // 40 high, so the number overlays the full badge, starting from its left side.
                    Box(
                        modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(8.5f),
                                top = ResizeUtil.getInstance().getWidth(8.5f),
                                end = ResizeUtil.getInstance().getWidth(8.5f),
                                bottom = ResizeUtil.getInstance().getWidth(6.5f)
                            )
                            .size(
                                width = ResizeUtil.getInstance().getWidth(23f),
                                height = ResizeUtil.getInstance().getWidth(25f)
                            ),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // This collects the same powerLevelValue flow a second time. The number
                        // and the fill bar recompose from the same source.
                        Text(
                            text = model.powerLevelValue.collectAsState().value.toString(),
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(8f),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // 16 + 361 + 16 = 393, so the top bar spans the header width with equal side
                // margins.
                Row(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            end = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(10f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(361f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    IconButton(onClick = {
                        onBackButtonClick(model, this@SafetyLampActivity)
                    }
                    )
                    // This spacer and the one after the title column have equal weights, so the
                    // title stays centred between the back and settings buttons.
                    Spacer(modifier = Modifier.weight(1f))
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = model.name.value,
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(20f),
                            textAlign = TextAlign.Center
                        )
                        // The connection icon and text are shown only while TransferUtil holds a
                        // device. Otherwise only the name appears.
                        if (TransferUtil.getInstance().device != null) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(model.getConnectImageId()),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(
                                            end = ResizeUtil.getInstance().getWidth(5f)
                                        )
                                        .size(ResizeUtil.getInstance().getWidth(14f))
                                )
                                Text(
                                    text = stringResource(model.getConnectStrToId()),
                                    color = Color.White,
                                    fontSize = ResizeUtil.getInstance().getTextSize(14f)
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // Passing false opens settings without asking it to pop up its dialog
                    // automatically.
                    IconButton(onClick = {
                        toSettingActivity(false)
                    }, imageId = R.mipmap.setting_bt)
                }
                // The toggle is tinted purple while model.isOpen is true and translucent white
                // while it is false. Reading isOpen.value here makes this button recompose when
                // the state changes.
                IconButton(
                    R.mipmap.light_open_icon,
                    Color(
                        if (model.isOpen.value) {
                            0xFFDA24FF
                        } else {
                            0x99FFFFFF
                        }
                    ),
                    ResizeUtil.getInstance().getWidth(129f),
                    ResizeUtil.getInstance().getWidth(337f),
                    onClick = {
                        model.onLightOpenClick()
                    }
                )

                val colorTextOpen = stringResource(R.string.color)
                val sceneTextOpen = stringResource(R.string.scene)
                val lightingTextOpen = stringResource(R.string.lighting)
                val musicTextOpen = stringResource(R.string.music)
                val timeTextOpen = stringResource(R.string.time)
                // This order is the tab order. Index 0 to 4 is color, scene, lighting, music,
                // time, which matches the branches of the when below.
                val labels: Array<String> = arrayOf(
                    colorTextOpen,
                    sceneTextOpen,
                    lightingTextOpen,
                    musicTextOpen,
                    timeTextOpen
                )
                val colorImageOpen = R.mipmap.color_bt_on
                val sceneImageOpen = R.mipmap.scene_bt_on
                val lightingImageOpen = R.mipmap.lighting_bt_on
                val musicImageOpen = R.mipmap.music_bt_on
                val timeImageOpen = R.mipmap.time_bt_on
                val colorImageClose = R.mipmap.color_bt_off
                val sceneImageClose = R.mipmap.scene_bt_off
                val lightingImageClose = R.mipmap.lighting_bt_off
                val musicImageClose = R.mipmap.music_bt_off
                val timeImageClose = R.mipmap.time_bt_off
                // A top offset of 199 plus a height of 80 ends at 279, so the tab row sits under
                // the lamp image and stays inside the 300-unit header.
                LazyRow(
                    modifier = Modifier
                        .padding(
                            top = ResizeUtil.getInstance().getWidth(199f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(393f))
                        .height(ResizeUtil.getInstance().getWidth(80f))
                ) {
                    // The icon array holds the five "on" images first and then the five "off"
                    // images in the same order. The pair for tab i sits at index i and index i +
                    // 5.
                    labelItems(
                        labels,
                        model,
                        arrayOf(
                            colorImageOpen,
                            sceneImageOpen,
                            lightingImageOpen,
                            musicImageOpen,
                            timeImageOpen,
                            colorImageClose,
                            sceneImageClose,
                            lightingImageClose,
                            musicImageClose,
                            timeImageClose
                        )
                    )
                }
            }
            // Any index other than 0 to 3, including 4, shows the time page. An unexpected value
            // therefore falls back to the timer rather than failing.
            when (model.selectButton.value) {
                0 -> {
                    ColorPage(model.colorViewModel)
                }

                1 -> {
                    // remember keeps the instance read on the first composition of this branch. It
                    // is dropped when another tab is selected and read again on return. A later
                    // change to model.sceneViewModel is not picked up while this tab stays
                    // selected.
                    val sceneViewModel = remember { model.sceneViewModel }
                    Scene4Page(sceneViewModel)
                }

                2 -> {
                    val lightingViewModel = remember { model.lightingViewModel }
                    LightingPage(lightingViewModel)
                }

                3 -> {
                    Music3Page(model.musicViewModel)
                }

                else -> {
                    // The time page hands back the timer the user picked, and that timer opens the
                    // full-screen editor.
                    Time2Page(timeViewModel) {
                        toLampFullTimerEditActivity(it)
                    }
                }
            }
        }
    }
    /****
     * 返回首页
     */
    fun toHomeActivity() {
        // All BLE links are dropped before returning home. finish() then removes this screen from
        // the back stack, so back from home does not return here.
        BleDeviceUtil.getInstance().disConnectAll()
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * 跳转到设置页面
     * @param isAutomaticPopUpBox 是否自动弹出弹窗
     */
    fun toSettingActivity(isAutomaticPopUpBox: Boolean) {
        val intent = Intent(this, SettingActivity::class.java)
        // SettingActivity receives the flag under this extra key.
        intent.putExtra("isAutomaticPopUpBox", isAutomaticPopUpBox)
        startActivity(intent)
    }

    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26 (O). On older versions nothing is needed
        // and the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id "foreground_channel" is the one that notifications must name to post on this
            // channel. IMPORTANCE_LOW posts them without sound.
            val channel =
                NotificationChannel(
                    "foreground_channel",
                    "Foreground Service",
                    NotificationManager.IMPORTANCE_LOW,
                )
            channel.enableLights(true)
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    @Preview(showBackground = true)
    @Composable
    fun CeilingLampActivityPreview() {
        LightTheme {
            // The full-size spacer only paints the dark backdrop. SafetyLampPage draws over it
            // with its own default view model.
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF201E1E))
            )
            SafetyLampPage(timeViewModel = Time2ViewModel())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopService on a service that is not running returns false with no other effect, so this
        // is fine even if recording never started.
        val intent = Intent(this, AudioRecordService::class.java)
        stopService(intent)
        // Stops the app-wide music player so playback started from the music tab ends with this
        // screen.
        MediaPlayerMusicUtil.getInstance().stop()
    }

    fun toLampFullTimerEditActivity(timer: LampFullTimerModel) {
        val intent = Intent(this, LampFullTimerEditActivity::class.java)
        // putExtra accepts the timer only as a Serializable or Parcelable, so LampFullTimerModel
        // must be one of them. The editor reads it under the key "LampFullTimerModel".
        intent.putExtra("LampFullTimerModel", timer)
        startActivity(intent)
    }
}
