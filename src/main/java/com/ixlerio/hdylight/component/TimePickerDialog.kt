/*
 * Lets the user pick a time on two wheels inside a shared dialog card. The wheels edit local
 * copies of hour and minute, remembered once from their values at first composition, so the
 * caller's states change only on Confirm. PickerDialogCard owns the frame, the dim backdrop and
 * both buttons; it takes a title string id, the Confirm action and the body, and WeekPickerDialog
 * uses it too. On Confirm the card clears showFlag first, then runs the action given here.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Hour and minute wheels in the PointPickerDialog card. Confirm writes both values back, hides the
 * dialog and then calls onConfirm; Close and the backdrop only hide it.
 */
@Composable
fun TimePickerDialog(
    hour: MutableState<Int>,
    minute: MutableState<Int>,
    showFlag: MutableState<Boolean>,
    onConfirm: () -> Unit = {},
) {
    // Remembered without keys. If hour changes from outside while the dialog stays composed, the
    // wheel keeps its first value; composing the dialog afresh picks up the new one.
    val selectHour = remember { mutableStateOf(hour.value) }
    val selectMinute = remember { mutableStateOf(minute.value) }
    // The picks are written back before onConfirm runs, so onConfirm already sees the new hour and
    // minute.
    PickerDialogCard(R.string.select_time, showFlag, {
        hour.value = selectHour.value
        minute.value = selectMinute.value
        onConfirm()
    }) {
        // Fills the 305 by 230 body box the card provides, and centres the two 100-wide wheels and
        // the colon in it.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // listType 1 shows the numbers themselves, so a wheel's index is its value.
            InfiniteSelectorView(
                width = 100f, height = 150f, selectIndex = selectHour, textColor = Color(0xFF333333),
                listType = 1, list = (0..23).toList().toTypedArray()
            ) { _, _ -> }
            Text(text = ":", color = Color(0xFF333333), fontSize = ResizeUtil.getInstance().getTextSize(20f))
            // The minute wheel holds 60 entries, 0..59, where the hour wheel holds 24. As with the
            // hour wheel, its callback is ignored, and the pick reaches Confirm only through
            // selectMinute.
            InfiniteSelectorView(
                width = 100f, height = 150f, selectIndex = selectMinute, textColor = Color(0xFF333333),
                listType = 1, list = (0..59).toList().toTypedArray()
            ) { _, _ -> }
        }
    }
}

/**
 * The card shared by the time and week pickers: title, body and a Close/Confirm row, over a dimmed
 * backdrop. Both buttons and the backdrop hide the dialog; only Confirm runs onConfirm.
 */
@Composable
internal fun PickerDialogCard(
    title: Int,
    showFlag: MutableState<Boolean>,
    onConfirm: () -> Unit,
    content: @Composable () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x88000000))
                .clickable { showFlag.value = false }
        )
        // The card's height comes from its children: 56 for the title, 1 for the divider, 230 for
        // the body, 1 for the second divider, and 48 for the buttons plus 40 of padding. That is
        // 376 in all, at a fixed width of 345.
        Column(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .background(Color.White, RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f)))
                .clickable(enabled = false) {}
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().height(ResizeUtil.getInstance().getWidth(56f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(title),
                    color = Color(0xFF333333),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
            }
            Spacer(
                modifier = Modifier.fillMaxWidth().height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFFEBEBEB))
            )
            // The body gets a fixed height of 230 and 20 on each side, leaving 305 by 230 in which
            // content is measured.
            Box(
                modifier = Modifier
                    .padding(horizontal = ResizeUtil.getInstance().getWidth(20f))
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(230f))
            ) {
                content()
            }
            Spacer(
                modifier = Modifier
                    .padding(horizontal = ResizeUtil.getInstance().getWidth(20f))
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFFEBEBEB))
            )
            // The row's 20 of padding around a 48 height makes the buttons 48 high. Across, the
            // two 140 buttons and the 25 gap take 305, the card's 345 less 40.
            Row(
                modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(20f))
                    .height(ResizeUtil.getInstance().getWidth(48f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(end = ResizeUtil.getInstance().getWidth(25f))
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(Color(0xFFEBEBEB), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f)))
                        .clickable { showFlag.value = false },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.close),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(Color(0xFFDA24FF), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f)))
                        .clickable {
                            // The flag is cleared before onConfirm, so a caller that writes
                            // showFlag inside onConfirm has the last word.
                            showFlag.value = false
                            onConfirm()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.confirm),
                        color = Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun TimePickerDialogPreview() {
    TimePickerDialog(
        remember { mutableStateOf(8) },
        remember { mutableStateOf(30) },
        remember { mutableStateOf(true) }
    )
}
