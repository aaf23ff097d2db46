/*
 * Shows the control screen for one lamp. onCreate sets up a notification channel and BLE state,
 * then draws TrioLampPage over a dark backdrop, with time and weekday picker dialogs drawn above
 * it. TrioLampPage reads everything from one remembered TrioLampViewModel: the power flag, the
 * selected tab, the device name, the connection state, and four child view models, one per tab
 * page. A header with back, settings and power controls sits above four tabs, and the tab index
 * and the power flag together choose which page is composed. The back button disconnects every BLE
 * device and finishes the activity, and onDestroy stops the audio work.
 */
package com.ixlerio.hdylight.ui.trioLamp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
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
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.component.TimePickerDialog
import com.ixlerio.hdylight.component.WeekPickerDialog
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.ui.trioLamp.view.TrioColorPage
import com.ixlerio.hdylight.ui.trioLamp.view.TrioMusicPage
import com.ixlerio.hdylight.ui.trioLamp.view.TrioScenePage
import com.ixlerio.hdylight.ui.trioLamp.view.TrioTime2Page
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioTime2ViewModel
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil

class TrioLampActivity : BaseActivity() {
    /**
     * Runs once per activity instance. Because of edge-to-edge drawing, the page itself has to
     * make room for the status and navigation bars, which TrioLampPage does with padding and a
     * spacer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        createNotificationChannel(this)
        // scanFlag on the shared BleDeviceUtil singleton is set to 0 each time this activity is
        // created, before any UI is composed.
        BleDeviceUtil.getInstance().scanFlag = 0
        setContent {
            LightTheme {
                // Composed first, so it sits beneath the page as a full-screen dark fill behind
                // any area the page leaves uncovered.
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Color(0xFF201E1E))
                )
                // remember keeps this view model across recompositions only. A configuration
                // change that recreates the activity builds a fresh one with fresh state.
                val viewModel = remember { TrioLampViewModel() }
                TrioLampPage(viewModel)
                // Time and weekday pickers of the timer page are drawn above the page
                val timeViewModel: TrioTime2ViewModel = viewModel.trioTimeViewModel.value
                val isShowTimePicker by timeViewModel.isShowTimePicker
                if (isShowTimePicker) {
                    val isOpenOrClose by timeViewModel.isOpenOrClose
                    // isOpenOrClose picks which schedule the picker edits. When true, it edits
                    // openHour and openMin and confirming calls sendOpenData; when false, it edits
                    // the close pair and calls sendCloseData. The callbacks read
                    // trioTimeViewModel.value again when invoked instead of using the captured
                    // timeViewModel.
                    if (isOpenOrClose) {
                        TimePickerDialog(timeViewModel.openHour, timeViewModel.openMin, timeViewModel.isShowTimePicker) {
                            viewModel.trioTimeViewModel.value.sendOpenData()
                        }
                    } else {
                        TimePickerDialog(timeViewModel.closeHour, timeViewModel.closeMin, timeViewModel.isShowTimePicker) {
                            viewModel.trioTimeViewModel.value.sendCloseData()
                        }
                    }
                }

                // Composed after the time picker, so if both flags are true at once the weekday
                // picker is drawn on top. It edits openWeek or closeWeek under the same
                // isOpenOrClose rule.
                val isShowWeekPicker by timeViewModel.isShowWeekPicker
                if (isShowWeekPicker) {
                    val isOpenOrClose by timeViewModel.isOpenOrClose
                    if (isOpenOrClose) {
                        WeekPickerDialog(timeViewModel.openWeek, timeViewModel.isShowWeekPicker) {
                            viewModel.trioTimeViewModel.value.sendOpenData()
                        }
                    } else {
                        WeekPickerDialog(timeViewModel.closeWeek, timeViewModel.isShowWeekPicker) {
                            viewModel.trioTimeViewModel.value.sendCloseData()
                        }
                    }
                }
            }
        }
    }

    /**
     * The default argument builds a separate view model only when a caller passes none. Both calls
     * in this class pass their own, so the page shares state with the pickers composed next to it.
     */
    @Composable
    fun TrioLampPage(trioLampViewModel: TrioLampViewModel = remember { TrioLampViewModel() }) {
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // Keyed on the lifecycle, so the observer is registered again only if the lifecycle object
        // changes. onDispose removes it, so no observer outlives the composition while still
        // holding the view model.
        DisposableEffect(lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    // addObserver replays events up to the current state, so ON_RESUME reaches
                    // this observer on the first showing as well as on every return, for example
                    // back from SettingActivity. onReStart runs each time.
                    Lifecycle.Event.ON_RESUME -> {
                        println("FloorLampPage 显示/回到前台")

                        trioLampViewModel.onReStart()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        println("FloorLampPage 隐藏/退到后台")
                    }
                   else -> {}

                }
            }

            lifecycle.addObserver(observer)

            onDispose {
                lifecycle.removeObserver(observer)
            }
        }
        // The bottom padding of navigation-bar height and the top spacer of status-bar height keep
        // content clear of the system bars that edge-to-edge drawing would otherwise overlap.
        Column(
            modifier = Modifier.padding(bottom = ResizeUtil.getInstance().navigationBarHeight).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().statusBarHeight)
            )
            // Header: background, lamp picture, title bar and power toggle
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.width(ResizeUtil.getInstance().getWidth(393f)).height(ResizeUtil.getInstance().getWidth(240f)),
            ) {

                // Box children stack in order: the background is painted first, then the lamp
                // picture and the title row, and the power toggle last, on top.
                Image(
                    painter = painterResource(R.mipmap.triolamp_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                )

                Image(
                    painter = painterResource(R.mipmap.trio_lamp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = ResizeUtil.getInstance().getWidth(2f), top = ResizeUtil.getInstance().getWidth(8f))
                        .size(
                            width = ResizeUtil.getInstance().getWidth(170f),
                            height = ResizeUtil.getInstance().getWidth(240f)
                        )
                )
                // The widths add up to the header: 16 start + 361 row + 16 end = 393, the Box
                // width in the same getWidth units.
                Row(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(16f),
                            end = ResizeUtil.getInstance().getWidth(16f),
                            top = ResizeUtil.getInstance().getWidth(10f),
                            bottom = 0.dp
                        )
                        .width(ResizeUtil.getInstance().getWidth(361f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Resets the selected tab to 0, then leaves through toHomeActivity, which
                    // disconnects all devices and finishes this activity.
                    IconButton(onClick = {
                        trioLampViewModel.updateSelectButton(0)
                        toHomeActivity()
                    })


                    // This spacer and the one after the column both have weight(1f), so they split
                    // the free width equally and centre the name and connection column between the
                    // back button and the settings icon.
                    Spacer(modifier = Modifier.weight(1f))
                    Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {

                        Text(
                            text = trioLampViewModel.name.value,
                            modifier = Modifier,
                            color = Color(0xFFFFFFFF),
                            fontSize = ResizeUtil.getInstance().getTextSize(20f),
                            textAlign = TextAlign.Center,
                        )
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon and label resource ids are resolved on each recomposition
                            // from getConnectImageId and getConnectStrToId.
                            Image(
                                painter = painterResource(trioLampViewModel.getConnectImageId()),
                                contentDescription = null,
                                modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(5f)).size(ResizeUtil.getInstance().getWidth(14f))
                            )
                            Text(
                                text = stringResource(id = trioLampViewModel.getConnectStrToId()),
                                modifier = Modifier,
                                color = Color(0xFFFFFFFF),
                                fontSize = ResizeUtil.getInstance().getTextSize(14f),
                            )
                        }
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(R.mipmap.trio_setting),
                        contentDescription = null,
                        modifier = Modifier.size(ResizeUtil.getInstance().getWidth(40f)).clickable {
                            // Settings opens without finish, so pressing back returns here, and
                            // ON_RESUME then calls onReStart again.
                            toSettingActivity()
                        }
                    )
                }
                // Placed by padding inside the Box: start 337 plus size 40 ends at 377, within the
                // 393 header width. The picture follows isOpen, and a tap passes the toggle to
                // onChangeOpenState.
                Image(
                    painter = painterResource(if (trioLampViewModel.isOpen.value) R.mipmap.trio_open_on else R.mipmap.trio_open_off),
                    contentDescription = null,
                    modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(337f), top = ResizeUtil.getInstance().getWidth(129f)).size(
                        ResizeUtil.getInstance().getWidth(40f)
                    ).clickable {
                        trioLampViewModel.onChangeOpenState()
                    }
                )
            }

            // Mode tabs and the page of the selected mode
            Column(
                modifier = Modifier.weight(1f).width(ResizeUtil.getInstance().getMaxWidth()).background(brush = Brush.linearGradient(listOf(Color(0xFF091E39),Color(0xFF000000)))),
                horizontalAlignment = Alignment.Start,
            ) {
                // Tab index i maps to titles[i] and to the page chosen below. This column's
                // weight(1f) gives it all the height left under the header.
                val titles = arrayOf(stringResource(R.string.trio_operation),stringResource(R.string.trio_music),stringResource(R.string.trio_scene),stringResource(R.string.trio_timer))
                // First four are the unselected icons, last four the selected ones
                val images = arrayOf(R.mipmap.trio_operation_off,R.mipmap.trio_music_off,R.mipmap.trio_scene_off,R.mipmap.trio_timer_off,R.mipmap.trio_operation_on,R.mipmap.trio_music_on,R.mipmap.trio_scene_on,R.mipmap.trio_timer_on)
                Row(
                    modifier = Modifier.padding(vertical = ResizeUtil.getInstance().getWidth(20f)).size(width = ResizeUtil.getInstance().getMaxWidth(), height = ResizeUtil.getInstance().getWidth(83f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A 13 leading gap plus four tabs, each 83 wide with 12 end padding, gives 13
                    // + 4 × 95 = 393, the full design width.
                    Spacer(modifier = Modifier.width(ResizeUtil.getInstance().getWidth(13f)))
                    for (i in 0 until 4) {
                        // Tapping a tab stores its index as selectButton, which recolours the tab
                        // row and switches the page below.
                        Column(
                            modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(12f)).size(width = ResizeUtil.getInstance().getWidth(83f), height = ResizeUtil.getInstance().getWidth(83f)).clickable {
                                trioLampViewModel.updateSelectButton(i)
                            },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f)).background(color = if (i == trioLampViewModel.selectButton.value) Color(0xFFFF6C00) else Color(0xCCFFFFFF), shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(15f))),
                            ) {
                                // The selected tab uses images[i+4] and the others use images[i].
                                // For example, with selectButton 2, tab 2 shows images[6]
                                // (trio_scene_on) and tab 0 shows images[0].
                                Image(
                                    painter = painterResource(if (i == trioLampViewModel.selectButton.value) images[i+4] else images[i]),
                                    contentDescription = null,
                                    modifier = Modifier.size(ResizeUtil.getInstance().getWidth(36f))
                                )
                            }
                            // The label colour follows the same selection test: white for the
                            // selected tab, grey for the rest.
                            Text(
                                text = "${titles[i]}",
                                modifier = Modifier.width(ResizeUtil.getInstance().getWidth(83f)),
                                color = if (i == trioLampViewModel.selectButton.value) Color(0xFFFFFFFF) else Color(0xFF999999),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }


                // A page is composed only while isOpen is true. With the lamp off, or with
                // selectButton outside 0..3, no page appears and the trailing spacer fills the
                // area.
                if (trioLampViewModel.selectButton.value == 0&&trioLampViewModel.isOpen.value) {
                    TrioColorPage(trioLampViewModel.trioColorViewModel.value)
                }else if (trioLampViewModel.selectButton.value == 1&&trioLampViewModel.isOpen.value) {
                    TrioMusicPage(trioLampViewModel.trioMusicViewModel.value)
                }else if (trioLampViewModel.selectButton.value == 2&&trioLampViewModel.isOpen.value) {
                    TrioScenePage(trioLampViewModel.trioSceneViewModel.value)
                }else if (trioLampViewModel.selectButton.value == 3&&trioLampViewModel.isOpen.value) {
                    TrioTime2Page(trioLampViewModel.trioTimeViewModel.value)
                }
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }

    /**
     * Disconnects every BLE device before navigating home. finish() drops this activity from the
     * back stack and leads to onDestroy with its audio cleanup.
     */
    fun toHomeActivity() {
        BleDeviceUtil.getInstance().disConnectAll()
        println("toHomeActivity BleDeviceUtil.getInstance().disConnectAll()")
        val intent = Intent(this, HomeActivity::class.java)

        startActivity(intent)

        finish()
    }

    fun toSettingActivity() {
        val intent = Intent(this, SettingActivity::class.java)
        startActivity(intent)
    }

    /**
     * NotificationChannel exists only from API 26 (O), so older versions skip this. Creating a
     * channel whose id already exists does not add a second one, so repeated onCreate calls leave
     * a single channel with this id.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            val channel = NotificationChannel(
                "foreground_channel",
                "Foreground Service",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(true)

            }
            notificationManager.createNotificationChannel(channel)
        }
    }



    /**
     * Repeats onCreate's content without the picker dialogs, using its own remembered view model.
     */
    @Composable
    fun TrioLampActivityPreview() {
        LightTheme {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0xFF201E1E))
            )
            val viewModel = remember { TrioLampViewModel() }
            TrioLampPage(viewModel)
        }
    }

    /**
     * Stops AudioRecordService and the MediaPlayerMusicUtil player whenever this activity is
     * destroyed, including after toHomeActivity finishes it. stopService on a service that is not
     * running does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopService(Intent(this, AudioRecordService::class.java))
        MediaPlayerMusicUtil.getInstance().stop()
    }


}
