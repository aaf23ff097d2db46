/*
 * Runs the safety floor lamp control screen. The activity creates one SafetyFloorLampViewModel,
 * keeps observeSafetyLamp running while it is started, and draws SafetyLampPage from that model's
 * state with Compose. The page draws a fixed-size header with back, settings and power buttons and
 * a five-tab row. Below the header it shows the colour, scene, lighting, music or time page that
 * selectButton picks. The time, weekday and new-firmware dialogs are composed beside the page and
 * appear while their boolean states are true, and destroying the activity stops the audio
 * recording service and music playback.
 */
package com.ixlerio.hdylight.ui.safetyFloorLamp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.component.TimePickerDialog
import com.ixlerio.hdylight.component.WeekPickerDialog
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.lamp.view.ColorPage
import com.ixlerio.hdylight.ui.lamp.view.LightingPage
import com.ixlerio.hdylight.ui.lamp.view.MusicPage
import com.ixlerio.hdylight.ui.lamp.view.Scene4Page
import com.ixlerio.hdylight.ui.lamp.view.TimePage
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.ui.lampFullTimerEdit.LampFullTimerEditActivity
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.ui.safetyLamp.NewFirmwareDialog
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.launch

class SafetyFloorLampActivity: BaseActivity() {
    /**
     * Built as a plain field, so each activity instance gets its own model. The lifecycle
     * observer, the composed page and the dialogs all read this same object.
     */
    val viewModel = SafetyFloorLampViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From here on, content draws behind the system bars. That is why the page adds a
        // status-bar spacer at the top and navigation-bar padding at the bottom.
        enableEdgeToEdge()
        // Runs on every creation; the platform accepts creating a channel whose id already exists.
        createNotificationChannel(this)
        BleDeviceUtil.instance.scanFlag = 0
        // repeatOnLifecycle runs the block each time the activity reaches STARTED and cancels it
        // when the activity stops, so lamp observation starts again after every return to the
        // foreground.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observeSafetyLamp(this@SafetyFloorLampActivity)
            }
        }

        setContent {
            LightTheme {
                // The page shows the activity's view model, the one that receives the lamp's reports.
                SafetyLampPage(model = viewModel, timeViewModel = viewModel.timeViewModel)
                // The Time tab's pickers, hosted as on the other lamp screens.
                val time = viewModel.timeViewModel
                // Only one time dialog shows at a time. When isOpenOrClose is true it edits the
                // on-time fields and confirms with sendTimeOpenLight; when false it edits the
                // off-time fields and confirms with sendTimeCloseLight.
                if (time.isShowTimePicker.value) {
                    if (time.isOpenOrClose.value) {
                        TimePickerDialog(time.openHour, time.openMin, time.isShowTimePicker) { time.sendTimeOpenLight() }
                    } else {
                        TimePickerDialog(time.closeHour, time.closeMin, time.isShowTimePicker) { time.sendTimeCloseLight() }
                    }
                }
                // The same open or close switch applies to weekdays, with openWeek or closeWeek as
                // the state being edited.
                if (time.isShowWeekPicker.value) {
                    if (time.isOpenOrClose.value) {
                        WeekPickerDialog(time.openWeek, time.isShowWeekPicker) { time.sendTimeOpenLight() }
                    } else {
                        WeekPickerDialog(time.closeWeek, time.isShowWeekPicker) { time.sendTimeCloseLight() }
                    }
                }
                // Confirming this dialog opens settings with isAutomaticPopUpBox set to true,
                // while the header's settings button passes false.
                if (viewModel.showDialog.value) {
                    NewFirmwareDialog(viewModel.showDialog) { toSettingActivity(true) }
                }
            }

        }
    }

    /**
     * The remembered default model lets the preview compose the page on its own; onCreate passes
     * the activity's viewModel and its timeViewModel instead.
     */
    @Composable
    fun SafetyLampPage(
        model: SafetyFloorLampViewModel = remember { SafetyFloorLampViewModel()},
        timeViewModel: TimeViewModel
    ){
        val r = LocalLifecycleOwner.current.lifecycle
        // Keyed on the lifecycle object, so safetyLampPageEffect is disposed and run again only
        // when the composition's lifecycle changes. Its return value serves as the
        // DisposableEffect result.
        DisposableEffect(r) {
            safetyLampPageEffect(r,model)
        }



        Column(
            modifier = Modifier
                .padding(bottom = ResizeUtil.instance.navigationBarHeight)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fills the status bar area with a dark band, because edge-to-edge drawing starts the
            // page at the very top of the screen.
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.instance.statusBarHeight)
                    .background(color = Color(0xFF272826))
            )
            // The header measures 393 by 300 in units scaled by ResizeUtil.getWidth. The
            // background image, top row, power button and tab row are stacked inside it from the
            // top-left corner.
            Box(
                modifier = Modifier
                    .width(ResizeUtil.instance.getWidth(393f))
                    .height(ResizeUtil.instance.getWidth(300f)),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(R.mipmap.safety_floor_lamp_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // A start padding of 16, a width of 361 and an end padding of 16 add up to the
                // header's 393. The two equal weight spacers centre the title between the back and
                // settings buttons.
                Row(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.instance.getWidth(16f),
                            top = ResizeUtil.instance.getWidth(10f),
                            end = ResizeUtil.instance.getWidth(16f)
                        )
                        .width(ResizeUtil.instance.getWidth(361f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    IconButton {
                        backFromLamp(model, this@SafetyFloorLampActivity)
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = model.name.value,
                            color = Color.White,
                            fontSize = ResizeUtil.instance.getTextSize(20f),
                            textAlign = TextAlign.Center
                        )
                        // The connection icon and text appear only while TransferUtil returns a
                        // device; the model supplies the image and string resource ids for the
                        // current state.
                        if(TransferUtil.instance.getDevice() != null) {
                            Row(
                                modifier = Modifier,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(model.getConnectImageId()),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(end = ResizeUtil.instance.getWidth(5f))
                                        .size(ResizeUtil.instance.getWidth(14f))
                                )
                                Text(
                                    text = stringResource(model.getConnectStrToId()),
                                    color = Color.White,
                                    fontSize = ResizeUtil.instance.getTextSize(14f)
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(
                        imageId = R.mipmap.setting_bt,
                    ) { toSettingActivity(false) }
                }
                // Placed 337 from the left and 129 from the top of the header. It is purple while
                // isOpen is true, otherwise white with 0x99 alpha.
                IconButton(
                    imageId = R.mipmap.light_open_icon,
                    color = Color(if (model.isOpen.value) 0xFFDA24FF else 0x99FFFFFF),
                    startMargin = ResizeUtil.instance.getWidth(337f),
                    topMargin = ResizeUtil.instance.getWidth(129f),
                ) { toggleLight(model) }

                // The labels are in tab order 0 to 4, the same order that selectButton uses below.
                val buttonText = arrayOf(
                    stringResource(R.string.color),
                    stringResource(R.string.scene),
                    stringResource(R.string.lighting),
                    stringResource(R.string.music),
                    stringResource(R.string.time)
                )
                // The five selected images come first and the five unselected ones follow, each
                // half in label order, so indexes i and i + 5 belong to the same tab.
                val buttonImage = arrayOf(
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
                // Starts 199 down and is 80 high, so it ends at 279 inside the 300-high header.
                LazyRow(
                    modifier = Modifier
                        .padding(top = ResizeUtil.instance.getWidth(199f))
                        .width(ResizeUtil.instance.getWidth(393f))
                        .height(ResizeUtil.instance.getWidth(80f)),
                    content = lazyRowContent(buttonText, model, buttonImage)
                )
            }
            // selectButton values 0 to 3 choose colour, scene, lighting and music; every other
            // value, including out-of-range ones, falls through to the time page.
            if (model.selectButton.value == 0){
                ColorPage(model.colorViewModel)
            } else if (model.selectButton.value == 1){
                // remember with no key keeps the sceneViewModel read when this branch first
                // composes, until the branch leaves composition.
                Scene4Page(
                    remember {
                        model.sceneViewModel
                    }
                )
            } else if (model.selectButton.value == 2){
                LightingPage(
                    remember {
                        model.lightingViewModel
                    }
                )
            } else if (model.selectButton.value == 3){
                MusicPage()
            }else{
                TimePage(timeViewModel)
            }
        }
    }



    /**
     * Drops every BLE connection before going home, and finishes this screen so it leaves the back
     * stack.
     */
    fun toHomeActivity(){
        BleDeviceUtil.instance.disConnectAll()
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }
    /**
     * Called with true from the firmware dialog and with false from the header's settings button.
     */
    fun toSettingActivity(isAutomaticPopUpBox: Boolean){
        val intent = Intent(this, SettingActivity::class.java)
        intent.putExtra("isAutomaticPopUpBox",isAutomaticPopUpBox)
        startActivity(intent)
    }

    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26 onward; on older versions nothing is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW means notifications on this channel make no sound.
            val channel = NotificationChannel(
                "foreground_channel",
                "Foreground Service",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(true)
            }
            val manager: NotificationManager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }


    @Preview(showBackground = true)
    @Composable
    fun CeilingLampActivityPreview(){
        // Draws the page over a dark background, using a new TimeViewModel and the page's default
        // remembered model.
        LightTheme {
            Spacer(modifier = Modifier
                .fillMaxSize()
                .background(color = Color(0xFF201E1E)))
            SafetyLampPage(timeViewModel=TimeViewModel())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the recording service and music playback together with the screen, so neither
        // keeps running after the activity is destroyed.
        stopService(Intent(this, AudioRecordService::class.java))
        MediaPlayerMusicUtil.instance.stop()
    }

    fun toLampFullTimerEditActivity(timer: LampFullTimerModel){
        val intent = Intent(this, LampFullTimerEditActivity::class.java)
        // The cast selects the Parcelable overload of putExtra. It throws ClassCastException if
        // the model does not implement Parcelable.
        intent.putExtra("LampFullTimerModel", timer as Parcelable)
        startActivity(intent)
    }
}
