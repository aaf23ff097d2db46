/*
 * Lets the user switch weekdays on and off as bits of one integer, shown as seven tappable rows in
 * the shared PickerDialogCard. Taps edit a remembered copy of the mask taken from openWeek at
 * first composition. Close and the backdrop leave openWeek unchanged, and only Confirm copies the
 * edited mask over it.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Weekday toggles for a timer's week mask: bit 0 is Monday through bit 6 for Sunday, as
 * TimeUtil.getWeek reads it. Confirm writes the mask back, hides the dialog and calls onConfirm.
 */
@Composable
fun WeekPickerDialog(
    openWeek: MutableState<Int>,
    showFlag: MutableState<Boolean>,
    onConfirm: () -> Unit = {},
) {
    // Order matters: a day's index in this array is its bit number, so Monday is 0x01 and Sunday
    // is 0x40.
    val days = arrayOf(
        R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
        R.string.friday, R.string.saturday, R.string.sunday
    )
    // The rows never touch bits above 6, so any such bits set in openWeek survive Confirm as they
    // were.
    val week = remember { mutableStateOf(openWeek.value) }
    PickerDialogCard(R.string.repeat, showFlag, {
        openWeek.value = week.value
        onConfirm()
    }) {
        Column {
            days.forEachIndexed { index, day ->
                val selected = week.value and (1 shl index) != 0
                // Seven rows of 32 take 224 of the card's 230 body height. A tap flips only this
                // day's bit with xor; for example, tapping Tuesday (index 1) on 0x05 gives 0x07,
                // and tapping it again gives 0x05.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(32f))
                        .clickable { week.value = week.value xor (1 shl index) },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(day),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    // The round dot is purple when this day's bit is set and grey when it is not.
                    Box(
                        modifier = Modifier
                            .padding(end = ResizeUtil.getInstance().getWidth(10f))
                            .size(ResizeUtil.getInstance().getWidth(20f))
                            .background(
                                if (selected) Color(0xFFDA24FF) else Color(0xFFEBEBEB),
                                RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                            )
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun WeekPickerDialogPreview() {
    // 0x05 sets bits 0 and 2, so Monday and Wednesday show as selected.
    WeekPickerDialog(remember { mutableStateOf(0x05) }, remember { mutableStateOf(true) })
}
