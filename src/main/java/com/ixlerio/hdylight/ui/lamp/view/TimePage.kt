/*
 * Draws the lamp's scheduled turn-on and turn-off settings as two stacked cards, each with a
 * switch image, a time value and a repeat value read from TimeViewModel. All state lives in the
 * view model. The composable only reads its values and, on taps, either calls onChangeOpen or
 * onChangeClose, or sets isOpenOrClose together with isShowTimePicker or isShowWeekPicker. The two
 * cards share one layout and differ only in which view model fields they read and whether
 * isOpenOrClose becomes true or false, so one pair of picker flags serves both. Every size goes
 * through ResizeUtil.getInstance() getWidth or getTextSize rather than fixed dp or sp literals.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.util.TimeUtil

/**
 * The page keeps no state of its own. Each value shown comes from a .value read on viewModel, and
 * each tap writes back through viewModel.
 */
@Composable
fun TimePage(viewModel: TimeViewModel) {
    // Outer card. Padding comes before width, so the 373 width is the card's content and
    // background area, with the padding left outside it. The inner cards fill it exactly: 10 start
    // padding plus 353 width plus 10 end padding gives 373.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(10f),
                top = ResizeUtil.getInstance().getWidth(16f),
                end = ResizeUtil.getInstance().getWidth(10f),
                bottom = ResizeUtil.getInstance().getWidth(10f)
            )
            .fillMaxHeight()
            .width(ResizeUtil.getInstance().getWidth(373f))
            .background(
                Color(0x4D464646),
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
            ),
    ) {
        // Turn-on card. Each of its three rows takes 10 top padding plus 40 height, 150 in total,
        // which fits inside the 160 height with 10 to spare. A fourth row would not fit unless
        // this height grows.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(10f),
                    top = ResizeUtil.getInstance().getWidth(15f),
                    end = ResizeUtil.getInstance().getWidth(10f),
                    bottom = ResizeUtil.getInstance().getWidth(10f)
                )
                .height(ResizeUtil.getInstance().getWidth(160f))
                .width(ResizeUtil.getInstance().getWidth(353f))
                .background(
                    Color(0x4D464646),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                )
        ) {
            // fillMaxWidth together with the weighted Spacer below pushes the switch image to the
            // row's right edge while the label stays on the left.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(id = R.string.regularly_turn_on_the_lights),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))
                // viewModel.getImageId picks the switch picture from isOpen, so the on and off
                // artwork is decided in the view model, not here. contentDescription is null, so
                // the image has no spoken label.
                Image(
                    painter = painterResource(id = viewModel.getImageId(viewModel.isOpen.value)),
                    contentDescription = null,
                    modifier = Modifier
                        .width(ResizeUtil.getInstance().getWidth(44f))
                        .height(ResizeUtil.getInstance().getWidth(24f))
                        .clickable {
                            // Toggling is left to onChangeOpen; the page never flips isOpen
                            // itself.
                            viewModel.onChangeOpen()
                        }
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(id = R.string.time),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))
                // Larger, accent-colored text marks a tappable value. TimeUtil.getTime builds the
                // displayed text from openHour and openMin.
                Text(
                    text = TimeUtil.getTime(
                        viewModel.openHour.value,
                        viewModel.openMin.value
                    ),
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(20f),
                    modifier = Modifier
                        .clickable {
                            // Setting isOpenOrClose to true tells the shared time picker that the
                            // turn-on schedule is being edited. It is written in the same tap as
                            // the picker flag, so the target never carries over from an earlier
                            // tap on the other card.
                            viewModel.isOpenOrClose.value = true
                            viewModel.isShowTimePicker.value = true
                        }
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(id = R.string.repeat),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))
                // TimeUtil.getWeek turns openWeek into the repeat text shown here.
                Text(
                    text = TimeUtil.getWeek(
                        viewModel.openWeek.value
                    ),
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(20f),
                    modifier = Modifier
                        .clickable {
                            // Same pattern as the time value: target the turn-on schedule, then
                            // ask for the week picker.
                            viewModel.isOpenOrClose.value = true
                            viewModel.isShowWeekPicker.value = true
                        }
                )
            }
        }
        // Turn-off card. It has no top padding because the turn-on card's 10 bottom padding
        // already separates the two. Its other sizes match the first card, so layout edits to one
        // should be mirrored in the other.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(10f),
                    end = ResizeUtil.getInstance().getWidth(10f),
                    bottom = ResizeUtil.getInstance().getWidth(10f)
                )
                .height(ResizeUtil.getInstance().getWidth(160f))
                .width(ResizeUtil.getInstance().getWidth(353f))
                .background(
                    Color(0x4D464646),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                )
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(id = R.string.turn_off_lights_at_regular_intervals),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))
                // Mirrors the turn-on switch, but reads isClose and toggles through onChangeClose.
                Image(
                    painter = painterResource(id = viewModel.getImageId(viewModel.isClose.value)),
                    contentDescription = null,
                    modifier = Modifier
                        .width(ResizeUtil.getInstance().getWidth(44f))
                        .height(ResizeUtil.getInstance().getWidth(24f))
                        .clickable {
                            viewModel.onChangeClose()
                        }
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(id = R.string.time),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))
                // Shows closeHour and closeMin through the same TimeUtil.getTime call used for the
                // turn-on time.
                Text(
                    text = TimeUtil.getTime(
                        viewModel.closeHour.value,
                        viewModel.closeMin.value
                    ),
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(20f),
                    modifier = Modifier
                        .clickable {
                            // false targets the turn-off schedule. isShowTimePicker is the same
                            // flag the turn-on card raises, so only isOpenOrClose tells the two
                            // requests apart.
                            viewModel.isOpenOrClose.value = false
                            viewModel.isShowTimePicker.value = true
                        }
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(10f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth()
            ) {
                Text(
                    text = stringResource(id = R.string.repeat),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = TimeUtil.getWeek(
                        viewModel.closeWeek.value
                    ),
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(20f),
                    modifier = Modifier
                        .clickable {
                            // Turn-off counterpart of the week-picker request in the first card,
                            // again pairing false with the shared isShowWeekPicker flag.
                            viewModel.isOpenOrClose.value = false
                            viewModel.isShowWeekPicker.value = true
                        }
                )
            }
        }
    }
}

/**
 * The preview builds a TimeViewModel through its no-argument constructor, so it shows whatever
 * initial values that constructor sets.
 */
@Preview(showBackground = true)
@Composable
fun TimePagePreview() {
    TimePage(viewModel = TimeViewModel())
}
