/*
 * Draws a lamp scheduling panel in Compose for a TrioTime2ViewModel: a three-way selector at the
 * top, then one card for a timed switch-on and one for a timed switch-off. Each card shows a
 * toggle image, a time text that TimeUtil.getTime builds from an hour and minute pair, and a
 * repeat text that TimeUtil.getWeek builds from a week value, all read from the view model. The
 * page keeps no state of its own. A tap either calls one of the view model's onChange methods or
 * sets its isOpenOrClose, isShowTimePicker and isShowWeekPicker values directly, and what is drawn
 * comes only from what the view model holds. Every size and text size is passed through
 * ResizeUtil.instance rather than written as a fixed dp or sp value.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioTime2ViewModel
import com.ixlerio.hdylight.util.TimeUtil

/**
 * Takes the view model as its only input and reads every shown choice from it on each composition,
 * with no remember or local state. A value the view model exposes as Compose state therefore
 * appears at the next recomposition, without being copied into the page.
 */
@Composable
fun TrioTime2Page(viewModel: TrioTime2ViewModel) {
    // The labels are resolved with stringResource during composition, so they follow the current
    // locale. The array position of each label, 0 to 2, is the index sent to onChangeSelectButton
    // and compared with selectButton, so reordering the entries changes which value each tab
    // stands for.
    val options = arrayOf(
        stringResource(R.string.trio_lower_light),
        stringResource(R.string.trio_upper_light),
        stringResource(R.string.trio_side_light)
    )
    // Padding comes before width and background in the chain, so the 373-wide rounded background
    // sits inside the 10/16/10/10 margins. fillMaxHeight stretches the card to the full height it
    // is given.
    Column(
        modifier = Modifier
            .padding(
                start = ResizeUtil.instance.getWidth(10f),
                top = ResizeUtil.instance.getWidth(16f),
                end = ResizeUtil.instance.getWidth(10f),
                bottom = ResizeUtil.instance.getWidth(10f)
            )
            .fillMaxHeight()
            .width(ResizeUtil.instance.getWidth(373f))
            .background(
                color = Color(0x4D464646),
                shape = RoundedCornerShape(ResizeUtil.instance.getWidth(20f))
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The three tabs below are 119 wide each, so together they fill 357 of this 361-wide
        // strip, and Arrangement.Start leaves the other 4 at the right end. Each 40-high tab is
        // centred vertically in the 44-high strip, which leaves 2 above and 2 below.
        Row(
            modifier = Modifier
                .padding(horizontal = ResizeUtil.instance.getWidth(10f))
                .padding(top = ResizeUtil.instance.getWidth(10f))
                .width(ResizeUtil.instance.getWidth(361f))
                .height(ResizeUtil.instance.getWidth(44f))
                .background(
                    color = Color(0xFF030B14),
                    shape = RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each tab tests its own index against selectButton.value. Exactly one tab is
            // highlighted when that value is 0, 1 or 2, and none is highlighted for any other
            // value, because no other index exists.
            options.forEachIndexed { index, option ->
                Box(
                    modifier = Modifier
                        .width(ResizeUtil.instance.getWidth(119f))
                        .height(ResizeUtil.instance.getWidth(40f))
                        .background(
                            color = if (index == viewModel.selectButton.value) {
                                Color(0xFF626A76)
                            } else Color.Transparent,
                            shape = RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                        )
                        .clickable {
                            // The tap only reports its index. If onChangeSelectButton does not
                            // update selectButton, the highlight stays on the old tab.
                            viewModel.onChangeSelectButton(index)
                        }, // 添加点击事件
                    contentAlignment = Alignment.Center

                ) {
                    // The text colour uses the same index test as the box background, so the
                    // selected tab changes both its fill and its text colour together.
                    Text(
                        text = option,
                        modifier = Modifier,
                        color = Color(if (index == viewModel.selectButton.value) 0xFFFFFFFF else 0xFF999999),
                        fontSize = ResizeUtil.instance.getTextSize(12f),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // The fixed height of 160 holds three rows, each 40 high with 10 of top padding: 3 × 50 =
        // 150, which leaves 10 below the last row.
        Column(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.instance.getWidth(10f),
                    top = ResizeUtil.instance.getWidth(15f),
                    end = ResizeUtil.instance.getWidth(10f),
                    bottom = ResizeUtil.instance.getWidth(10f)
                )
                .width(ResizeUtil.instance.getWidth(353f))
                .height(ResizeUtil.instance.getWidth(160f))
                .background(
                    color = Color(0x4D464646),
                    shape = RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(16f),
                        top = ResizeUtil.instance.getWidth(10f),
                        end = ResizeUtil.instance.getWidth(16f)
                    )
                    .height(ResizeUtil.instance.getWidth(40f))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.regularly_turn_on_the_lights),
                    color = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.instance.getTextSize(16f),
                )
                // Weight 1f takes up all the width left after the label, which pushes the trailing
                // item to the right edge whatever the label's length.
                Spacer(modifier = Modifier.weight(1f))
                // This image is the only indicator of the switch-on toggle. Unlike the other
                // values, isOpen is read without .value. A tap only calls onChangeOpen, and the
                // image changes only if that call changes isOpen.
                Image(
                    painter = painterResource(if (viewModel.isOpen) R.mipmap.open_on else R.mipmap.open_off),
                    contentDescription = null,
                    modifier = Modifier
                        .width(ResizeUtil.instance.getWidth(44f))
                        .height(ResizeUtil.instance.getWidth(24f))
                        .clickable {
                            viewModel.onChangeOpen()
                        }, // 添加点击事件
                )

            }
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(16f),
                        top = ResizeUtil.instance.getWidth(10f),
                        end = ResizeUtil.instance.getWidth(16f)
                    )
                    .height(ResizeUtil.instance.getWidth(40f))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.time),
                    color = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.instance.getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))

                // The switch-on hour and minute are passed to TimeUtil.getTime as they are, so all
                // formatting, including padding and 12- or 24-hour style, is up to TimeUtil.
                Text(
                    text = TimeUtil.getTime(viewModel.openHour.value, viewModel.openMin.value),
                    modifier = Modifier
                        .clickable {
                            // isOpenOrClose is set before the picker flag is raised. The
                            // switch-off rows set the same two flags but with false, so this value
                            // is the only thing that tells the two time rows apart once the picker
                            // is showing.
                            viewModel.isOpenOrClose.value = true
                            viewModel.isShowTimePicker.value = true
                        },
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.instance.getTextSize(20f),
                )
            }
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(16f),
                        top = ResizeUtil.instance.getWidth(10f),
                        end = ResizeUtil.instance.getWidth(16f)
                    )
                    .height(ResizeUtil.instance.getWidth(40f))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.repeat),
                    color = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.instance.getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))

                // The week value is passed to getWeek unchanged, so what it encodes and how it
                // reads as repeat text is defined by TimeUtil.getWeek.
                Text(
                    text = TimeUtil.getWeek(viewModel.openWeek.value),
                    modifier = Modifier
                        .clickable {
                            // This follows the same pattern as the time row, but raises
                            // isShowWeekPicker. It uses true to mark the switch-on card.
                            viewModel.isOpenOrClose.value = true
                            viewModel.isShowWeekPicker.value = true
                        },
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.instance.getTextSize(20f),
                )


            }

        }


        // This card mirrors the switch-on card but has no top padding. The gap between the two
        // cards is therefore only the first card's 10 of bottom padding.
        Column(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.instance.getWidth(10f),
                    end = ResizeUtil.instance.getWidth(10f),
                    bottom = ResizeUtil.instance.getWidth(10f)
                )
                .width(ResizeUtil.instance.getWidth(353f))
                .height(ResizeUtil.instance.getWidth(160f))
                .background(
                    color = Color(0x4D464646),
                    shape = RoundedCornerShape(ResizeUtil.instance.getWidth(10f))
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(16f),
                        top = ResizeUtil.instance.getWidth(10f),
                        end = ResizeUtil.instance.getWidth(16f)
                    )
                    .height(ResizeUtil.instance.getWidth(40f))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.turn_off_lights_at_regular_intervals),
                    color = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.instance.getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))
                // This uses the same pair of on and off images as the switch-on toggle, but is
                // driven by isClose and onChangeClose. The two toggles are independent on this
                // page.
                Image(
                    painter = painterResource(if (viewModel.isClose) R.mipmap.open_on else R.mipmap.open_off),
                    contentDescription = null,
                    modifier = Modifier
                        .width(ResizeUtil.instance.getWidth(44f))
                        .height(ResizeUtil.instance.getWidth(24f))
                        .clickable {
                            viewModel.onChangeClose()
                        }, // 添加点击事件
                )

            }
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(16f),
                        top = ResizeUtil.instance.getWidth(10f),
                        end = ResizeUtil.instance.getWidth(16f)
                    )
                    .height(ResizeUtil.instance.getWidth(40f))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.time),
                    color = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.instance.getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))

                // This shows closeHour and closeMin, in contrast to openHour and openMin in the
                // card above, through the same TimeUtil.getTime call.
                Text(
                    text = TimeUtil.getTime(viewModel.closeHour.value, viewModel.closeMin.value),
                    modifier = Modifier
                        .clickable {
                            // Setting false here, where the switch-on time row sets true, is what
                            // separates this tap from the one above. Both set the same
                            // isShowTimePicker flag.
                            viewModel.isOpenOrClose.value = false
                            viewModel.isShowTimePicker.value = true
                        },
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.instance.getTextSize(20f),
                )
            }
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(16f),
                        top = ResizeUtil.instance.getWidth(10f),
                        end = ResizeUtil.instance.getWidth(16f)
                    )
                    .height(ResizeUtil.instance.getWidth(40f))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.repeat),
                    color = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.instance.getTextSize(16f),
                )
                Spacer(modifier = Modifier.weight(1f))

                // This shows closeWeek where the switch-on card shows openWeek.
                Text(
                    text = TimeUtil.getWeek(viewModel.closeWeek.value),
                    modifier = Modifier
                        .clickable {
                            // This uses false with the week picker flag, matching the switch-off
                            // time row.
                            viewModel.isOpenOrClose.value = false
                            viewModel.isShowWeekPicker.value = true
                        },
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.instance.getTextSize(20f),
                )


            }


        }


    }
}


/**
 * For the IDE preview only. It builds a TrioTime2ViewModel with its no-argument constructor, so
 * the page draws whatever initial values that constructor sets.
 */
@Preview(showBackground = true)
@Composable
fun TimePage2Preview() {
    TrioTime2Page(TrioTime2ViewModel())
}
