package com.ixlerio.hdylight.ui.safetyLamp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.SafetyPowerLevelAlert

/**
 * The screen of the activity's own view model: the page over a dark backdrop, the battery alert and
 * the new-firmware prompt that the first state fetch raises.
 */
@Composable
fun SafetyLampViewModel.SafetyLampContent(activity: SafetyLampActivity) {
    Spacer(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFF201E1E)))
    activity.SafetyLampPage(this, timeViewModel)
    SafetyPowerLevelAlert(isShowPowerLevelInfo.collectAsState().value, this)
    if (showDialog.value) {
        NewFirmwareDialog(showDialog) {
            activity.toSettingActivity(true)
        }
    }
}

/**
 * Confirming closes the prompt and runs onConfirm (the settings screen, which then offers the
 * update by itself); closing only hides it.
 */
@Composable
fun NewFirmwareDialog(isShow: MutableState<Boolean>, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = { isShow.value = false },
        confirmButton = {
            TextButton(onClick = {
                isShow.value = false
                onConfirm()
            }) {
                Text(stringResource(R.string.confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = { isShow.value = false }) {
                Text(stringResource(R.string.close))
            }
        },
        title = { Text(stringResource(R.string.new_firmware_title)) },
        text = { Text(stringResource(R.string.new_firmware_msg)) }
    )
}
