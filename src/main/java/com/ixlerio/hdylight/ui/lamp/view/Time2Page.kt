/*
 * Draws a scrollable rounded panel with one card for each timer that Time2ViewModel publishes. The
 * timers flow is collected as Compose state, so the whole list recomposes whenever the view model
 * emits a new list. Each card stacks fixed rows: an edit header, an enable switch, start time,
 * duration, light (a scene name or a colour swatch), light effect, music and weekday repeat.
 * Clicks go two ways: the edit button passes the card's model out through onTimerClick, while the
 * switch image calls viewModel.onChangeEnableState itself. Every size and font goes through
 * ResizeUtil, so the layout scales with screen width.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.lamp.viewModel.Time2ViewModel
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.util.TimeUtil

/**
 * Needs only the view model; onTimerClick defaults to a no-op, so callers that don't open an
 * editor (such as the preview) can leave it out.
 */
@Composable
fun Time2Page(viewModel: Time2ViewModel, onTimerClick: (LampFullTimerModel) -> Unit = {}) {

    // Padding is given as start, top, end, bottom, and it comes before background, so the rounded
    // backdrop is inset from the screen edges. Background is applied before verticalScroll, so the
    // backdrop covers the visible viewport while the cards scroll inside it.
    Column(modifier = Modifier
        .padding(ResizeUtil.getInstance().getWidth(10f),
            ResizeUtil.getInstance().getWidth(16f),
            ResizeUtil.getInstance().getWidth(10f),
            ResizeUtil.getInstance().getWidth(10f))
        .fillMaxHeight()
        .width(ResizeUtil.getInstance().getWidth(373f))
        .background(
            color = Color(0x4D464646),
            shape = RoundedCornerShape(
                ResizeUtil.getInstance().getWidth(
                    20f
                )
            )
        )
        .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start) {

        // Collected inside the Column, so each new emission from viewModel.timers redraws every
        // card. An empty list leaves only the empty rounded panel.
        val timers by viewModel.timers.collectAsState()

        // Cards appear in list order, and all of them are composed at once because this is a
        // scrolling Column, not a lazy list.
        for (model in timers){
            // The card width of 353 is the outer 373 minus the 10 + 10 horizontal padding, so the
            // card fills the panel exactly. The top padding of 10 separates each card from the one
            // above it.
            Column(modifier = Modifier
                .padding(horizontal = ResizeUtil.getInstance().getWidth(10f))
                .padding(top = ResizeUtil.getInstance().getWidth(10f))
                .width(ResizeUtil.getInstance().getWidth(353f))
                .background(
                    color = Color(0x4D464646),
                    shape = RoundedCornerShape(
                        ResizeUtil.getInstance().getWidth(
                            20f
                        )
                    )
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                // The header row gets 10 of top padding, while the rows below use 5, giving the
                // card a slightly larger top margin.
                Row(modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(10f),
                        ResizeUtil.getInstance().getWidth(16f),
                        0.dp
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.timing_edit),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    // Weighted spacer takes all the free width, so the edit button sits against
                    // the right edge of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    // Clickable is the last modifier, so the tap area is the 34-unit rounded
                    // square. The lambda captures this iteration's model, so each button opens its
                    // own timer.
                    Box(modifier = Modifier
                        .size(ResizeUtil.getInstance().getWidth(34f))
                        .background(
                            color = Color(
                                0x4DFFFFFF
                            ), shape = RoundedCornerShape(
                                ResizeUtil.getInstance().getWidth(
                                    10f
                                )
                            )
                        )
                        .clickable { onTimerClick(model) }, contentAlignment = Alignment.Center){
                        // Decorative only. The icon is 16 units square, centred in the 34-unit box
                        // by contentAlignment.
                        Image(painterResource(id = R.mipmap.edit_icon), contentDescription = null, modifier = Modifier
                            .width(ResizeUtil.getInstance().getWidth(16f))
                            .height(ResizeUtil.getInstance().getWidth(16f)))
                    }
                }

                Row(modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(5f),
                        ResizeUtil.getInstance().getWidth(16f),
                        0.dp
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.regularly_turn_on_the_lights),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The view model picks the on or off artwork from model.enable. Tapping hands
                    // the same model to onChangeEnableState; the page keeps no local copy of the
                    // flag, so the image changes only after timers emits again.
                    Image(painter = painterResource(id =viewModel.getImageId(model.enable)), contentDescription = null,
                        modifier = Modifier
                            .width(ResizeUtil.getInstance().getWidth(44f))
                            .height(ResizeUtil.getInstance().getWidth(24f))
                            .clickable { viewModel.onChangeEnableState(model) })
                }

                Row(modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(5f),
                        ResizeUtil.getInstance().getWidth(16f),
                        0.dp
                    )
                    .height(ResizeUtil.getInstance().getWidth(30f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.timer_time),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // The start time is shown exactly as the model formats it in timeToString.
                    Text(text = model.timeToString,
                        color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(16f))
                }

                Row(modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(5f),
                        ResizeUtil.getInstance().getWidth(16f),
                        0.dp
                    )
                    .height(ResizeUtil.getInstance().getWidth(30f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.timer_duration),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // The duration is shown as a bare number with a unit suffix, e.g. durationMin
                    // 30 becomes "30min".
                    Text(text = "${model.durationMin}min",
                        color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(16f))
                }

                Row(modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(5f),
                        ResizeUtil.getInstance().getWidth(16f),
                        0.dp
                    )
                    .height(ResizeUtil.getInstance().getWidth(30f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.timer_light),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // Scene timers show the scene name, the others a swatch of their colour
                    if (model.colorType == 2){
                        // The scene is looked up by modelValue. When the lookup yields null, the
                        // fallback string R.string.sky is shown, so an unknown value never leaves
                        // the row blank.
                        val sceneStringId = viewModel.scenes.get(model.modelValue)
                        Text(text = stringResource(id = sceneStringId?: R.string.sky),
                            color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(16f))
                    }else{
                        // An empty Text serves as the swatch. Its corner radius of 15 is half its
                        // 30-unit size, so it draws as a circle filled with model.getColor().
                        Text(text = "",
                            modifier = Modifier
                                .size(
                                    ResizeUtil
                                        .getInstance().getWidth(30f))
                                .background(
                                    Color(model.getColor()),
                                    RoundedCornerShape(ResizeUtil.getInstance().getWidth(15f))
                                ))
                    }
                }

                Row(modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(5f),
                        ResizeUtil.getInstance().getWidth(16f),
                        0.dp
                    )
                    .height(ResizeUtil.getInstance().getWidth(30f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.light_effect),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // getLightEffectTypeToString returns a string resource id, not text, so it is
                    // resolved here through stringResource.
                    Text(text = stringResource(model.getLightEffectTypeToString()),
                        color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(16f))
                }
                Row(modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(5f),
                        ResizeUtil.getInstance().getWidth(16f),
                        0.dp
                    )
                    .height(ResizeUtil.getInstance().getWidth(30f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.timer_music),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // The modulo wraps musicId into the bounds of the musics list. For example,
                    // with 5 entries a musicId of 7 shows entry 2.
                    Text(text = stringResource(id = viewModel.musics[model.musicId % viewModel.musics.size]),
                        color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(16f))
                }
                // Only this last row has bottom padding (10), which gives every card the same
                // 10-unit inner margin at its foot as at its head.
                Row(modifier = Modifier
                    .padding(
                        ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(5f),
                        ResizeUtil.getInstance().getWidth(16f),
                        ResizeUtil.getInstance().getWidth(10f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(30f))
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = stringResource(R.string.repeat),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // TimeUtil turns the weekday bitmask into display text. This row uses size 15
                    // instead of the 16 used elsewhere, leaving more room for long lists of days.
                    Text(text = TimeUtil.getWeek(model.weekMask),
                        color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(15f))

                }
            }
        }
    }
}


/**
 * Preview builds a fresh Time2ViewModel with its no-argument constructor, so it shows whatever
 * timers that instance starts with.
 */
@Composable
@Preview
fun Time2PagePreview(){
    Time2Page(viewModel = Time2ViewModel())
}
