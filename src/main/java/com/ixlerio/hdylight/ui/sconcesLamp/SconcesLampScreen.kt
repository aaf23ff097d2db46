/*
 * Draws the sconce-lamp screen from the activity's view model: a dark full-size backdrop, the main
 * page, and whichever dialogs the view model's flags ask for. Reading these state values here
 * means the screen recomposes when a flag flips. isOpenOrClose decides whether the time and week
 * pickers edit the open schedule or the close schedule, and which send call runs when they
 * confirm.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.ixlerio.hdylight.component.SconcesPowerLevelAlert
import com.ixlerio.hdylight.component.TimePickerDialog
import com.ixlerio.hdylight.component.WeekPickerDialog

@Composable
fun SconcesLampScreen(activity: SconcesLampActivity) {
    // Emitted before the page so that, in a stacking parent, it paints underneath everything else.
    Spacer(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFF201E1E)))
    activity.apply {
        SconcesLampPage(model = viewModel)
        if (viewModel.timeViewModel.isShowTimePicker.value) {
            // True edits openHour/openMin and sends via sendTimeOpenLight; false uses the close
            // fields and sendTimeCloseLight.
            if (viewModel.timeViewModel.isOpenOrClose.value) {
                TimePickerDialog(
                    viewModel.timeViewModel.openHour,
                    viewModel.timeViewModel.openMin,
                    viewModel.timeViewModel.isShowTimePicker
                ) {
                    viewModel.timeViewModel.sendTimeOpenLight()
                }
            } else {
                TimePickerDialog(
                    viewModel.timeViewModel.closeHour,
                    viewModel.timeViewModel.closeMin,
                    viewModel.timeViewModel.isShowTimePicker
                ) {
                    viewModel.timeViewModel.sendTimeCloseLight()
                }
            }
        }
        // Checked separately from the time picker, so both pickers are composed together if both
        // flags are set.
        if (viewModel.timeViewModel.isShowWeekPicker.value) {
            if (viewModel.timeViewModel.isOpenOrClose.value) {
                WeekPickerDialog(
                    viewModel.timeViewModel.openWeek,
                    viewModel.timeViewModel.isShowWeekPicker
                ) {
                    viewModel.timeViewModel.sendTimeOpenLight()
                }
            } else {
                WeekPickerDialog(
                    viewModel.timeViewModel.closeWeek,
                    viewModel.timeViewModel.isShowWeekPicker
                ) {
                    viewModel.timeViewModel.sendTimeCloseLight()
                }
            }
        }

        // Unlike the other flags, this is a flow collected into state here, so the alert
        // recomposes on each emission.
        SconcesPowerLevelAlert(viewModel.isShowPowerLevelInfo.collectAsState().value,viewModel)

    }
}
