/*
 * Lets the user change one alarm and send it to the lamp. The activity owns one
 * LampFullTimerEditViewModel that onCreate fills from the intent. A MessageBus collector feeds the
 * lamp's 0x1F reports back into it, and the composed page reads its timer and loading flows. Each
 * control calls one viewModel update method. Save raises the loading overlay and then sends. Both
 * the system back gesture and the back icon go through back(), so the exit step runs on either
 * path.
 */
package com.ixlerio.hdylight.ui.lampFullTimerEdit

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.CircularColorPicker
import com.ixlerio.hdylight.component.InfiniteSelectorView
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.component.RingIlluminationPicker
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.lamp.view.SelectButtonRow
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.DeviceMessage
import com.ixlerio.hdylight.util.MessageBus

/**
 * Edits one wake/sleep alarm, handed over as the "LampFullTimerModel" extra. Every change previews
 * on the lamp; Save sends the 0x1F alarm and waits for the lamp's 0x1F reply. Leaving sends the
 * light state back (exitEditTimer).
 */
class LampFullTimerEditActivity : BaseActivity() {

    /**
     * A plain instance held by this activity; the collector, the page and back() all share it, and
     * onCreate must call init on it before the page reads the timer.
     */
    val viewModel = LampFullTimerEditViewModel()

    /**
     * ResizeUtil is initialised before setContent because every size and text size on the page is
     * computed through it, and init runs before the content is set so the first composition sees
     * the passed alarm.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        ResizeUtil.getInstance().init(this)
        // The single-argument getParcelableExtra is deprecated from Android 13; if the extra is
        // absent, init is handed null.
        @Suppress("DEPRECATION")
        viewModel.init(intent.getParcelableExtra<LampFullTimerModel>("LampFullTimerModel"))
        lifecycleScope.launch {
            // Collection stops when the activity stops and begins again with a new collect each
            // time it returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every message except a DataReport with id 0x1F is ignored.
                MessageBus.event.collect { message ->
                    if (message is DeviceMessage.DataReport && message.id == 0x1F) {
                        // The reply to Save: it carries the alarm as the lamp stored it.
                        if (viewModel.isShowLoading.value) {
                            // The toast only appears while the Save overlay is up, so a 0x1F
                            // report that arrives with no pending Save updates the timer without
                            // any message.
                            Toast.makeText(this@LampFullTimerEditActivity, R.string.timer_synced, Toast.LENGTH_SHORT).show()
                        }
                        viewModel.updateTimer(message.bytes)
                    }
                }
            }
        }
        // LightTheme(false, false) fixes a light, non-dynamic scheme; the page sets its own
        // colours on top of it.
        setContent {
            LightTheme(false, false) {
                // Routing the system back gesture here makes it end the edit exactly as the back
                // icon does.
                BackHandler { back() }
                LampFullTimerEditPage()
            }
        }
    }

    /**
     * exitEditTimer runs before finish, so the lamp gets its light state back before the screen
     * closes; Save does not close the screen.
     */
    fun back() {
        viewModel.exitEditTimer()
        finish()
    }

    @Composable
    fun LampFullTimerEditPage() {
        // Both flows are collected as Compose state, so each new timer or loading value redraws
        // the page.
        val timer by viewModel.timer.collectAsState()
        val isShowLoading by viewModel.isShowLoading.collectAsState()
        Box(modifier = Modifier.fillMaxSize().background(Color(0xFF201E1E))) {
            // The top and bottom padding keeps the content clear of the system bars that
            // enableEdgeToEdge draws over, and the column scrolls because the editor is taller
            // than most screens.
            Column(
                modifier = Modifier
                    .padding(top = ResizeUtil.getInstance().statusBarHeight, bottom = ResizeUtil.getInstance().navigationBarHeight)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = ResizeUtil.getInstance().getWidth(16f))
                        .height(ResizeUtil.getInstance().getWidth(48f))
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.mipmap.back_bt), contentDescription = null,
                        modifier = Modifier.size(ResizeUtil.getInstance().getWidth(24f)).clickable { back() }
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = stringResource(R.string.save_information),
                        modifier = Modifier.clickable {
                            // The loading state is raised before saveTimer sends, so even a quick
                            // 0x1F reply finds isShowLoading true and shows the synced toast.
                            viewModel.startLoadingAutoClose()
                            viewModel.saveTimer()
                        },
                        color = Color(0xFFDA24FF),
                        fontSize = ResizeUtil.getInstance().getTextSize(17f)
                    )
                }
                TimerEditRow(R.string.timer_switch) {
                    Spacer(modifier = Modifier.weight(1f))
                    // The switch image follows timer.enable, and a tap flips it through
                    // onChangeEnableState.
                    Image(
                        painter = painterResource(if (timer.enable) R.mipmap.open_on else R.mipmap.open_off),
                        contentDescription = null,
                        modifier = Modifier
                            .width(ResizeUtil.getInstance().getWidth(44f))
                            .height(ResizeUtil.getInstance().getWidth(24f))
                            .clickable { viewModel.onChangeEnableState() }
                    )
                }
                TimerEditRow(R.string.timer_time) {
                    // Each selector's index state is created once from the timer on first
                    // composition, and a pick passes the list index to the matching update method.
                    InfiniteSelectorView(
                        width = 120f, selectIndex = remember { mutableStateOf(timer.hour) },
                        listType = 1, list = viewModel.timeHourArray
                    ) { index, _ -> viewModel.updateTimerHour(index) }
                    InfiniteSelectorView(
                        width = 120f, selectIndex = remember { mutableStateOf(timer.minute) },
                        listType = 1, list = viewModel.timeMinArray
                    ) { index, _ -> viewModel.updateTimerMinute(index) }
                }
                TimerEditRow(R.string.timer_duration) {
                    InfiniteSelectorView(
                        width = 120f, selectIndex = remember { mutableStateOf(timer.durationMin) },
                        listType = 1, textUnit = " min", list = viewModel.durationMinArray
                    ) { index, _ -> viewModel.updateTimerDurationMin(index) }
                }
                // A row with empty content acts only as a section heading for the light controls
                // below it.
                TimerEditRow(R.string.timer_light) {}
                // colorType 0 is RGB, 1 warm light and 2 a mode.
                SelectButtonRow(
                    listOf(
                        stringResource(R.string.color) to { viewModel.updateTimerColorType(0) },
                        stringResource(R.string.warm_light) to { viewModel.updateTimerColorType(1) },
                        stringResource(R.string.mode) to { viewModel.updateTimerColorType(2) }
                    ),
                    timer.colorType
                )
                // Only the mode selector gets a current value from the view model
                // (timerModelValue); the two pickers are given no starting colour and only report
                // changes.
                when (timer.colorType) {
                    0 -> CircularColorPicker(topMargin = ResizeUtil.getInstance().getWidth(16f)) { red, green, blue ->
                        viewModel.updateTimerRGB(red, green, blue)
                    }

                    // The ring runs yellow to black and back to yellow, and each value goes to
                    // updateTimerWarn.
                    1 -> RingIlluminationPicker(
                        topMargin = ResizeUtil.getInstance().getWidth(16f),
                        colors = listOf(Color.Yellow, Color.Black, Color.Yellow),
                        onValue = viewModel::updateTimerWarn
                    )

                    else -> InfiniteSelectorView(
                        selectIndex = viewModel.timerModelValue, list = viewModel.modelArray
                    ) { index, _ -> viewModel.updateTimerModel(index) }
                }
                // As with the selectors, the bar's progress state is taken from timer.brightteness
                // once, and moves are reported through updateTimerBrightteness.
                ProgressBar(
                    icon = R.mipmap.brightness_icon,
                    progress = remember { mutableStateOf(timer.brightteness) },
                    onProgress = viewModel::updateTimerBrightteness
                )
                TimerEditRow(R.string.timing_light_effect) {
                    InfiniteSelectorView(
                        selectIndex = remember { mutableStateOf(timer.lightEffectType) },
                        list = viewModel.lightEffectArray
                    ) { index, _ -> viewModel.updateTimerEffect(index) }
                }
                // The music pick is stored as the selector index through updateTimerMusic.
                TimerEditRow(R.string.timer_music) {
                    InfiniteSelectorView(
                        selectIndex = remember { mutableStateOf(timer.musicId) },
                        list = viewModel.musicStrArray
                    ) { index, _ -> viewModel.updateTimerMusic(index) }
                }
                // Volume works like brightness: the starting value is read once from the timer,
                // and changes go to updateTimerVolume.
                ProgressBar(
                    icon = R.mipmap.volume_icon,
                    progress = remember { mutableStateOf(timer.volume) },
                    onProgress = viewModel::updateTimerVolume
                )
                TimerEditRow(R.string.repeat) {}
                Row(modifier = Modifier.padding(bottom = ResizeUtil.getInstance().getWidth(30f))) {
                    // weekArray holds string resource ids, one circle per day; the fill colour
                    // comes from isDaySelected(index), and a tap goes to toggleDaySelect(index).
                    viewModel.weekArray.forEachIndexed { index, day ->
                        Box(
                            modifier = Modifier
                                .padding(horizontal = ResizeUtil.getInstance().getWidth(4f))
                                .size(ResizeUtil.getInstance().getWidth(44f))
                                .background(
                                    if (viewModel.isDaySelected(index)) Color(0xFFDA24FF) else Color(0x4D464646),
                                    RoundedCornerShape(ResizeUtil.getInstance().getWidth(22f))
                                )
                                .clickable { viewModel.toggleDaySelect(index) },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = stringResource(day), color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(14f))
                        }
                    }
                }
            }
            // While isShowLoading is true, a dimmed layer with a spinner covers the whole page.
            if (isShowLoading) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color(0x88000000)).clickable(enabled = false) {},
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Color(0xFFDA24FF))
                }
            }
        }
    }

    /**
     * A titled row of the editor; content follows the title.
     */
    @Composable
    fun TimerEditRow(title: Int, content: @Composable () -> Unit) {
        // The padding covers the start, top and end but not the bottom, so rows stack with a fixed
        // gap above each one.
        Row(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    top = ResizeUtil.getInstance().getWidth(16f),
                    end = ResizeUtil.getInstance().getWidth(16f)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The end padding keeps a gap between the title and whatever content follows it.
            Text(
                text = stringResource(title),
                modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(16f)),
                color = Color.White,
                fontSize = ResizeUtil.getInstance().getTextSize(16f)
            )
            content()
        }
    }
}
