/*
 * Builds a lamp control screen in Jetpack Compose: a decorated header with the device name,
 * connection status, a power button and a row of five tab buttons, with the selected tab's page
 * below it. onCreate registers a notification channel, sets the BLE scan flag, creates one
 * Table2LampViewModel and renders TableLampPage. It then overlays the time, week or add-scene
 * dialogs whenever the matching view-model flag is true. The selected tab index lives in the view
 * model's selectButton state: the tab row writes it and the page switch at the bottom reads it.
 * Returning to the foreground calls onReStart, going home disconnects every BLE device and
 * finishes, and destruction stops audio recording and music playback.
 */
package com.ixlerio.hdylight.ui.table2Lamp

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
import com.ixlerio.hdylight.ui.lamp.view.Music2Page
import com.ixlerio.hdylight.ui.lamp.view.Scene3Page
import com.ixlerio.hdylight.ui.lamp.view.TimePage
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil

/**
 * Holds no UI state in fields of its own; all screen state sits in the view model created inside
 * setContent.
 */
class Table2LampActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content now draws behind the system bars, which is why TableLampPage pads by the
        // navigation bar height and starts with a status-bar-height spacer.
        enableEdgeToEdge()
        // Runs on every onCreate; registering a channel id that already exists does not add a
        // second channel.
        createNotificationChannel(this)
        BleDeviceUtil.getInstance().setScanFlag(0)
        setContent {
            LightTheme {
                // Emitted before the page, so it serves as the dark backdrop behind everything
                // drawn after it.
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFF201E1E))
                )
                // remember keeps one instance across recompositions, but not across activity
                // recreation, so a configuration change starts with a fresh view model.
                val table2LampViewModel = remember { Table2LampViewModel() }
                TableLampPage(table2LampViewModel,table2LampViewModel.timeViewModel)

                // isOpenOrClose decides which schedule the time picker edits: true edits
                // openHour/openMin, false edits closeHour/closeMin.
                if (table2LampViewModel.timeViewModel.isShowTimePicker.value) {
                    if (table2LampViewModel.timeViewModel.isOpenOrClose.value){
                        // The dialog gets the visibility state and clears it itself.
                        // The schedule is only sent on confirm.
                        TimePickerDialog(
                            table2LampViewModel.timeViewModel.openHour,
                            table2LampViewModel.timeViewModel.openMin,
                            table2LampViewModel.timeViewModel.isShowTimePicker,
                            {
                                table2LampViewModel.timeViewModel.sendTimeOpenLight()
                            })
                    }else{
                        TimePickerDialog(
                            table2LampViewModel.timeViewModel.closeHour,
                            table2LampViewModel.timeViewModel.closeMin,
                            table2LampViewModel.timeViewModel.isShowTimePicker,
                            {
                                table2LampViewModel.timeViewModel.sendTimeCloseLight()
                            })
                    }
                }

                // Confirming the week picker sends the whole open or close schedule.
                if (table2LampViewModel.timeViewModel.isShowWeekPicker.value){
                    // The same isOpenOrClose flag picks openWeek or closeWeek, so both pickers
                    // always work on the same schedule.
                    if (table2LampViewModel.timeViewModel.isOpenOrClose.value){
                        WeekPickerDialog(
                            table2LampViewModel.timeViewModel.openWeek,
                            table2LampViewModel.timeViewModel.isShowWeekPicker,
                            {
                                table2LampViewModel.timeViewModel.sendTimeOpenLight()
                            })
                    }else{
                        WeekPickerDialog(
                            table2LampViewModel.timeViewModel.closeWeek,
                            table2LampViewModel.timeViewModel.isShowWeekPicker,
                            {
                                table2LampViewModel.timeViewModel.sendTimeCloseLight()
                            })
                    }
                }

                // The dialog clears isShowAddScene itself. Its result is passed to addScene when
                // it is confirmed.
                if (table2LampViewModel.lightingViewModel.isShowAddScene.value) {
                    AddColorTemperatureScenePickerDialog(
                        table2LampViewModel.lightingViewModel.isShowAddScene,
                        onClick = {
                            table2LampViewModel.lightingViewModel.addScene(it)
                        }
                    )
                }
            }
        }
    }

    /**
     * Lays out the whole screen: header image and overlays, tab row, then one page chosen by
     * selectButton. The default view model is only used when a caller omits it, as the preview
     * does, and is then a separate instance from the activity's. It observes the lifecycle so
     * every resume refreshes the view model through onReStart.
     */
    @Composable
    fun TableLampPage(table2LampViewModel: Table2LampViewModel = remember { Table2LampViewModel() }, timeViewModel: TimeViewModel){
        val lifecycleOwner = LocalLifecycleOwner.current // 获取当前生命周期所有者
        val currentLifecycle = lifecycleOwner.lifecycle
        // Keyed on the lifecycle, so the observer is added once and removed when the page leaves
        // composition; no onReStart call can arrive after that. ON_RESUME also fires on the first
        // display, not only on a return from the background.
        DisposableEffect(currentLifecycle) {
            val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
                when (event) {
                    androidx.lifecycle.Lifecycle.Event.ON_RESUME -> {
                        println("FloorLampPage 显示/回到前台")
                        table2LampViewModel.onReStart()
                    }
                    // Pausing only logs; nothing is saved or stopped here.
                    androidx.lifecycle.Lifecycle.Event.ON_PAUSE -> {
                        println("FloorLampPage 隐藏/退到后台")
                    }
                    else -> Unit
                }
            }
            currentLifecycle.addObserver(observer)
            onDispose { currentLifecycle.removeObserver(observer) }
        }
        // The bottom padding keeps content above the navigation bar now that the window is edge to
        // edge.
        Column(
            modifier = Modifier
                .padding(bottom = ResizeUtil.getInstance().getNavigationBarHeight())
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().statusBarHeight)
                    .background(Color(0xFF272826)),
            )
            //300是用UI图上实际的高度像素表示
            Box(
                modifier = Modifier
                    .width(ResizeUtil.getInstance().getWidth(393f))
                    .height(ResizeUtil.getInstance().getWidth(300f)),
                contentAlignment = Alignment.TopStart
            ) {
                // Box children stack in order, so each later one draws over the earlier ones:
                // background, effect, effect image, a second effect, then the top button row and
                // everything after it up to the Box's closing brace.
                Image(
                    painter = painterResource(id = R.mipmap.tablelamp_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                )

                // Uses the same size and offsets as the effect image below (22 × 43.25 at 43.01,
                // 128 design units), so the two line up exactly.
                FloorLampEffect(
                    colors = ColorUtil.getInstance().effectColors,
                    height = ResizeUtil.getInstance().getWidth(43.25f),
                    width = ResizeUtil.getInstance().getWidth(22f),
                    paddingTop = ResizeUtil.getInstance().getWidth(128f),
                    paddingStart = ResizeUtil.getInstance().getWidth(43.01f)
                )

                Image(
                    painter = painterResource(id = R.mipmap.table_lamp_effect),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(43.01f),
                            top = ResizeUtil.getInstance().getWidth(128f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(22f))
                        .height(ResizeUtil.getInstance().getWidth(43.25f))
                )

                // Identical to the first effect call, drawn again on top of the effect image.
                FloorLampEffect(
                    colors = ColorUtil.getInstance().effectColors,
                    height = ResizeUtil.getInstance().getWidth(43.25f),
                    width = ResizeUtil.getInstance().getWidth(22f),
                    paddingTop = ResizeUtil.getInstance().getWidth(128f),
                    paddingStart = ResizeUtil.getInstance().getWidth(43.01f)
                )

                // Heights and paddings also go through getWidth, so every dimension in the header
                // comes from the same function of design units.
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
                    // Resets the selected tab to 0 before leaving, so the colour tab is selected
                    // if this screen is shown again.
                    IconButton(
                        onClick = {
                            table2LampViewModel.updateSelectButton(0)
                            toHomeActivity()
                        })
                    // With nothing between them, the two weighted spacers act as one and push the
                    // settings button to the far end of the 361-unit row.
                    Spacer(modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.weight(1f))
                    IconButton(
                        imageId = R.mipmap.setting_bt,
                        onClick = {
                            toSettingActivity()
                        })
                }
            // Still inside the Box, so this column, the power button and the tab row all overlay
            // the header, each placed by its own top offset: 60, 129 and 199 design units.
            Column(
                modifier = Modifier
                    .padding(top = ResizeUtil.getInstance().getWidth(60f))
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // Reads name.value, so the title recomposes whenever the view model updates the
                // name.
                Text(
                    text = table2LampViewModel.name.value,
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(20f),
                    textAlign = TextAlign.Center
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Image(
                        painter = painterResource(id = table2LampViewModel.connectImageId),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = ResizeUtil.getInstance().getWidth(5f))
                            .size(ResizeUtil.getInstance().getWidth(14f))
                    )
                    Text(
                        text = stringResource(id = table2LampViewModel.connectStrToId),
                        modifier = Modifier,
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(14f)
                    )
                }
            }

            // The icon is tinted by isOpen: 0xFFDA24FF while on, 0x99FFFFFF (white at about 60%
            // alpha) while off. A 337-unit start margin places it near the right edge of the
            // 393-unit header.
            IconButton(
                imageId = R.mipmap.light_open_icon,
                color = if (table2LampViewModel.isOpen.value) Color(0xFFDA24FF) else Color(0x99FFFFFF),
                startMargin = ResizeUtil.getInstance().getWidth(337f),
                topMargin = ResizeUtil.getInstance().getWidth(129f),
                onClick = {
                    table2LampViewModel.onChangeOpenState()
                })

            // Order matters: the index of each label is the selectButton value, and the page
            // switch below maps 0 colour, 1 scene, 2 lighting, 3 music, 4 time.
            val buttonItems = arrayOf(
                stringResource(id = R.string.color),
                stringResource(id = R.string.scene),
                stringResource(id = R.string.lighting),
                stringResource(id = R.string.music),
                stringResource(id = R.string.time)
            )

            // The first five entries are the selected icons and the last five the unselected ones,
            // in the same order as the labels. An unselected tab at index i therefore uses i + 5;
            // for example, unselected music (3) uses entry 8, music_bt_off.
            val buttonIcons = arrayOf(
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

            // Top offset 199 plus height 80 gives 279, which keeps the tab row inside the 300-unit
            // header box.
            LazyRow(
                modifier = Modifier
                    .padding(top = ResizeUtil.getInstance().getWidth(199f))
                    .width(ResizeUtil.getInstance().getWidth(393f))
                    .height(ResizeUtil.getInstance().getWidth(80f))
            ) {
                // Tabs are matched by label text, both for the highlight check and for indexOf.
                // Each tab takes 16 + 100 units and the last adds 16 more, so five tabs need 596
                // units in a 393-unit row, and the row scrolls sideways. A selected tab gets a
                // 0xFFDA24FF background and white text; the others get white with black text.
                items(buttonItems) { currentItem ->
                    Column(
                        modifier = Modifier
                            .padding(start = ResizeUtil.getInstance().getWidth(16f),
                                end = if (currentItem == stringResource(id = R.string.time)) ResizeUtil.getInstance().getWidth(16f) else 0.dp)
                            .width(ResizeUtil.getInstance().getWidth(100f))
                            .height(ResizeUtil.getInstance().getWidth(80f))
                            .background(
                                color = if (currentItem != buttonItems[table2LampViewModel.selectButton.value]) Color(0xFFFFFFFF) else Color(0xFFDA24FF),
                                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                            )
                            .clickable {
                                // The state is written directly, so the highlight and page switch
                                // update on the next recomposition, and the same index is then
                                // passed on to updateSelectButton.
                                table2LampViewModel.selectButton.value = buttonItems.indexOf(currentItem)
                                table2LampViewModel.updateSelectButton(buttonItems.indexOf(currentItem))
                            },
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Image(
                            painter = painterResource(id = if (currentItem != buttonItems[table2LampViewModel.selectButton.value]) buttonIcons[buttonItems.indexOf(currentItem)+5] else buttonIcons[buttonItems.indexOf(currentItem)]),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = ResizeUtil.getInstance().getWidth(10f))
                        )
                        Text(
                            text = currentItem,
                            color = if (currentItem != buttonItems[table2LampViewModel.selectButton.value]) Color.Black else Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(16f)
                        )
                    }
                }
            }
            }
            // Sits outside the Box, so the chosen page appears below the 300-unit header. Any
            // value other than 0–3, including 4, shows TimePage.
            when(table2LampViewModel.selectButton.value) {
                0 -> ColorPage(table2LampViewModel.colorPageViewModel)
                1 -> Scene3Page()
                // remember keeps the lightingViewModel instance that was read the first time this
                // branch composed.
                2 -> LightingPage(remember { table2LampViewModel.lightingViewModel })
                // Scene3Page and Music2Page receive no view model from this screen.
                3 -> Music2Page()
                else -> TimePage(timeViewModel)
            }
        }
    }

    /**
     * Disconnects all BLE devices before opening home. finish removes this screen, so going back
     * from home does not return here.
     */
    fun toHomeActivity(){
        BleDeviceUtil.getInstance().disConnectAll()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * Opens settings on top without finishing; coming back fires ON_RESUME, which calls onReStart.
     */
    fun toSettingActivity(){
        startActivity(Intent(this, SettingActivity::class.java))
    }

    /**
     * Channels exist only from API 26, so on older versions nothing happens. Once a channel
     * exists, the system keeps the user-facing importance and light settings, so recreating it
     * with other values does not change them.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "foreground_channel",
                "Foreground Service",
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(true)
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Uses a fresh TimeViewModel that is separate from the default view model's own timeViewModel,
     * so time state in the preview is not shared between them.
     */
    @Preview(showBackground = true)
    @Composable
    fun CeilingLampActivityPreview(){
        LightTheme {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF201E1E))
            )
            TableLampPage(timeViewModel = TimeViewModel())
        }
    }

    /**
     * Runs on every destruction, including recreation after a configuration change, and stops both
     * the audio recording service and music playback. stopService on a service that is not running
     * has no effect. BLE devices are not disconnected here, only in toHomeActivity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopService(Intent(this, AudioRecordService::class.java))
        MediaPlayerMusicUtil.getInstance().stop()
    }
}
