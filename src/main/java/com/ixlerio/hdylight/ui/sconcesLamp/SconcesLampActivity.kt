/*
 * Hosts the control screen for a pair of wall lamps, built with Jetpack Compose. onCreate prepares
 * the notification channel, sets the BLE scan flag and collects device messages while the activity
 * is at least STARTED, then installs the Compose content. SconcesLampPage draws a fixed-size
 * header, with the lamp artwork, a power-level gauge, a navigation bar, a light toggle and tab
 * buttons, above either the colour/CW page or the timer page. All displayed state is read from
 * SconcesLampViewModel states and flows, so taps only call model methods and the view redraws on
 * recomposition. Navigation helpers start other activities, and onDestroy stops the audio service
 * and music playback.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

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
import com.ixlerio.hdylight.ui.lamp.view.ColorCWPage
import com.ixlerio.hdylight.ui.lamp.view.TimePage
import com.ixlerio.hdylight.ui.lampFullTimerEdit.LampFullTimerEditActivity
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.launch

class SconcesLampActivity : BaseActivity() {

    /**
     * A separate instance from the one SconcesLampPage creates through its default parameter; the
     * two share state only if this field is passed in explicitly.
     */
    val viewModel = SconcesLampViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        createNotificationChannel(this)
        // Runs before collection starts, so the flag is already set when device messages begin
        // arriving.
        BleDeviceUtil.getInstance().setScanFlag(0)
        lifecycleScope.launch {
            // The block is cancelled when the activity drops below STARTED and relaunched on the
            // next start, so messages are only collected while the UI is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectDeviceMessages(this@SconcesLampActivity)
            }
        }
        setContent {
            LightTheme {
                SconcesLampScreen(this)
            }
        }
    }

    /**
     * Every size goes through ResizeUtil.getWidth, so the numbers are in a design space 393 units
     * wide and scale with the screen width.
     */
    @Composable
    fun SconcesLampPage(
        model: SconcesLampViewModel = remember { SconcesLampViewModel() }
    ) {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle, so model.disposableEffect runs again only if the lifecycle
        // object changes, and the result it returns supplies the onDispose cleanup.
        DisposableEffect(lifecycleOwner.lifecycle) {
            model.disposableEffect(lifecycleOwner.lifecycle)
        }
        // Edge-to-edge mode draws behind the system bars, so the bottom padding and the status-bar
        // spacer below keep content clear of them.
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally,

            modifier = Modifier
                .padding(bottom = ResizeUtil.getInstance().getNavigationBarHeight())
                .fillMaxSize()
        ) {
            //顶部占位
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getStatusBarHeight())
                    .background(Color(0xFF272826))
            )

            // Header area of 393 by 300 units; children use TopStart alignment and are placed only
            // by their own padding, so they overlap freely.
            Box(
                modifier = Modifier
                    .width(
                        ResizeUtil.getInstance().getWidth(393f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(300f)),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(R.mipmap.sconces_lamp_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                Image(
                    painter = painterResource(R.mipmap.sconceslamp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(63f),
                            top = ResizeUtil.getInstance().getWidth(62f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(92f))
                        .height(ResizeUtil.getInstance().getWidth(167f))
                )
                // Same artwork as the lamp above, shifted to start 254 for the right-hand lamp.
                Image(
                    painter = painterResource(R.mipmap.sconceslamp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(254f),
                            top = ResizeUtil.getInstance().getWidth(62f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(92f))
                        .height(ResizeUtil.getInstance().getWidth(167f))
                )

                // The paddings place the 40-unit button at the left edge: 16 + 40 + 337 = 393 wide
                // and 129 + 40 + 131 = 300 high, matching the header exactly.
                Box(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(129f),
                            end = ResizeUtil.getInstance().getWidth(337f),
                            bottom = ResizeUtil.getInstance().getWidth(131f),
                        )
                        .size(ResizeUtil.getInstance().getWidth(40f))
                        .background(
                            color = Color(0xFFCCC7D3),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                        )
                        .clickable { model.powerClick() },
                    contentAlignment = Alignment.Center


                ) {
                    Image(
                        painter = painterResource(R.mipmap.power_level_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(ResizeUtil.getInstance().getWidth(30f))

                    )


                    // The gauge fill is up to 22 units wide, scaled by the percentage; for
                    // example, a level of 50 gives 50 * 22 / 100 = 11 units.
                    val backgroundWidth = ResizeUtil.getInstance().getWidth(
                        model.powerLevelValue.collectAsState().value * 22 / 100f
                    )
                    // The end padding takes up the space the fill leaves, so start 7 + fill + end
                    // always adds up to 40; at level 50 that is 7 + 11 + 22.
                    val paddingEnd = ResizeUtil.getInstance().getWidth(
                        33 - model.powerLevelValue.collectAsState().value * 22 / 100f
                    )

                    // The fill colour comes from a separate flow, so the model can change it
                    // independently of the level.
                    Box(
                        modifier = Modifier
                            .padding(start = ResizeUtil.getInstance().getWidth(7f))
                            .padding(end = paddingEnd)

                            .size(
                                width = backgroundWidth,
                                height = ResizeUtil.getInstance().getWidth(15f)
                            )
                            .background(model.powerLevelBackgroundColor.collectAsState().value)
                    )

                    // 8.5 + 23 + 8.5 wide and 8.5 + 25 + 6.5 high both total 40, so the number box
                    // covers the whole button.
                    Box(
                        modifier = Modifier
                            .padding(start = ResizeUtil.getInstance().getWidth(8.5f))
                            .padding(end = ResizeUtil.getInstance().getWidth(8.5f))
                            .padding(top = ResizeUtil.getInstance().getWidth(8.5f))
                            .padding(bottom = ResizeUtil.getInstance().getWidth(6.5f))
                            .size(
                                width = ResizeUtil.getInstance().getWidth(23f),
                                height = ResizeUtil.getInstance().getWidth(25f)
                            ),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // Collecting the flow here makes the label recompose whenever the level
                        // changes.
                        Text(
                            text = "${model.powerLevelValue.collectAsState().value}",
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(8f),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }

                }
                //导航栏
                Row(
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(10f),
                            end = ResizeUtil.getInstance().getWidth(16f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(361f))
                ) {
                    // The activity is passed in so the model can navigate or finish it.
                    IconButton(
                        onClick = {
                            model.backClick(this@SconcesLampActivity)
                        }
                    )
                    // Weighted spacers on both sides keep the title column centred between the two
                    // buttons.
                    Spacer(modifier = Modifier.weight(1f))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Reading the State value subscribes this Text to name changes.
                        Text(
                            text = model.name.value,
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(20f),
                            textAlign = TextAlign.Center,
                        )
                        // The connection status row is shown only while TransferUtil holds a
                        // device; otherwise only the name appears.
                        if (TransferUtil.getInstance().device != null) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,

                                ) {
                                //设备状态
                                Image(
                                    painter = painterResource(model.getConnectImageId()),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(end = ResizeUtil.getInstance().getWidth(5f))
                                        .size(ResizeUtil.getInstance().getWidth(14f))
                                )
                                // The icon and the text both come from model getters, so they
                                // change together with the connection state.
                                Text(
                                    text = stringResource(model.getConnectStrToId()),
                                    color = Color.White,
                                    fontSize = ResizeUtil.getInstance().getTextSize(14f)
                                )
                            }
                        }

                    }

                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(
                        imageId = R.mipmap.setting_bt,
                        onClick = {
                            toSettingActivity()
                        }
                    )
                }
                //灯开关按钮
                IconButton(
                    imageId = R.mipmap.light_open_icon,
                    startMargin = ResizeUtil.getInstance().getWidth(337f),
                    topMargin = ResizeUtil.getInstance().getWidth(129f),
                    color = Color(
                        if (model.isOpen.value == true) {
                            // Used only when isOpen is exactly true; a false or null value falls
                            // through to the semi-transparent colour below.
                            0xFFDA24FF
                        } else {
                            // This toggle sits at start 337, top 129, mirroring the power button
                            // on the right-hand side.
                            0x99FFFFFF
                        }
                    ),
                    onClick = {
                        model.lightClick()
                    }
                )
                //Tab标签
                val tabTitles = arrayOf(stringResource(R.string.color), stringResource(R.string.time))
                //Tab标签对应图标
                val tabIcons = arrayOf(
                    R.mipmap.color_bt_on, R.mipmap.time_bt_on,
                    R.mipmap.color_bt_off, R.mipmap.time_bt_off
                )
                // The tab strip starts at 199 and is 80 high, ending at 279 inside the 300-unit
                // header. The icon array holds both "on" images first and then both "off" images,
                // and tabsContent receives it together with the titles and the model.
                LazyRow(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(199f))
                        .width(ResizeUtil.getInstance().getWidth(393f))
                        .height(ResizeUtil.getInstance().getWidth(80f))
                ) {
                    tabsContent(tabTitles, model, tabIcons)
                }
            }
            // Index 0 shows the colour/CW page; any other value shows the timer page.
            if (model.selectButton.value == 0) {
                //色温页面
                ColorCWPage(model.colorCWViewModel)
            } else {
                //定时页面
                TimePage(model.timeViewModel)
            }

        }
    }

    //页面跳转
    fun toHomeActivity() {
        // Disconnects every BLE device before leaving, then finish removes this screen, so
        // returning home does not keep it on the back stack.
        BleDeviceUtil.getInstance().disConnectAll()
        val intent: Intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun toSettingActivity() {
        // Unlike the home navigation, this activity is not finished, so Back returns to it.
        val intent: Intent = Intent(this, SettingActivity::class.java)
        startActivity(intent)
    }

    /**
     * Channels exist only from API 26 (O), so on older versions nothing is created. Android treats
     * creating an existing channel with the same values as a no-op, so calling this on every
     * onCreate is harmless.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A notification that posts to this channel must use the same id string.
            val channelId = "foreground_channel"
            val channelName = "Foreground Service"
            // Low importance posts notifications without sound.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                enableLights(true)
            }
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Uses the default parameter, so the preview gets its own remembered view model.
     */
    @Preview(showBackground = true)
    @Composable
    fun CeilingLampActivityPreview() {
        LightTheme {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF201E1E))
            )
            SconcesLampPage()
        }
    }

    /**
     * Stops the background recording service and any spectrum music playback, so neither keeps
     * running once this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //关闭音乐应用后台服务
        stopService(Intent(this, AudioRecordService::class.java))
        //停止播放音乐频谱的音频
        MediaPlayerMusicUtil.getInstance().stop()
    }

    /**
     * The extra key "LampFullTimerModel" must match the key the edit activity reads. putExtra
     * compiles only if LampFullTimerModel is Parcelable or Serializable.
     */
    fun toLampFullTimerEditActivity(timer: LampFullTimerModel){
        val intent = Intent(this, LampFullTimerEditActivity::class.java)
        intent.putExtra("LampFullTimerModel",timer)
        startActivity(intent)
    }


}
