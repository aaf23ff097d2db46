/*
 * Builds the settings screen's Compose tree for the activity: a full-screen dark background, the
 * setting page centred horizontally, and a set of dialogs. Each dialog is shown only while its
 * view model flag is true. Each dialog also receives the state holder that gates it, so it can
 * close itself, and its confirm action calls into the view model. A launched effect opens the
 * Wi‑Fi connection activity on each emission of the view model's connect-Wi‑Fi flow while the
 * activity is at least started.
 */
package com.ixlerio.hdylight.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixlerio.hdylight.component.AddDeviceToScenePickerDialog
import com.ixlerio.hdylight.component.LineSequencePickerDialog
import com.ixlerio.hdylight.component.OtaUpdateDialog
import com.ixlerio.hdylight.component.PointPickerDialog
import com.ixlerio.hdylight.component.SelectSensitivityLevelAlert
import com.ixlerio.hdylight.component.SyncPickerDialog

/**
 * Holds only the activity reference, and every piece of state is read through
 * activity.settingViewModel.
 */
class SettingPageContent(
    private val activity: SettingActivity
) {

    @Composable
    fun Content(){
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF201E1E))
        )

        // 只在首次组合时开始收集，避免每次重组都新增收集者
        LaunchedEffect(Unit) {
            // repeatOnLifecycle cancels the collection when the activity drops below STARTED and
            // restarts it when it returns, so no navigation is triggered while the activity is
            // stopped.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                activity.settingViewModel.connectWifiFlow.collect {
                    activity.toConnectWifiActivity()
                }
            }
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            activity.SettingPage(model = activity.settingViewModel)
        }
        // 多个弹窗
        if (activity.settingViewModel.isShowLineSequence.value){
            // This is composed only while the flag is true, and the dialog receives that same flag
            // so it can hide itself.
            LineSequencePickerDialog(
                activity.settingViewModel.lineSequenceText, activity.settingViewModel.isShowLineSequence,
                onClick = {
                    activity.settingViewModel.sendLineSequenceData()
                }
            )
        }

        if (activity.settingViewModel.isShowPoint.value){
            PointPickerDialog(
                activity.settingViewModel.point, activity.settingViewModel.isShowPoint,
                onClick = {
                    activity.settingViewModel.sendPointData()
                })
        }

        // 灯头弹窗
        if (activity.settingViewModel.isShowAddDevice.value) {
            AddDeviceToScenePickerDialog(
                viewModel = activity.settingViewModel,
                isShow = activity.settingViewModel.isShowAddDevice,
                onClick = { name ,beadCount,position->

                }
            )
        }
        // ota升级弹窗
        if (activity.settingViewModel.isShowOtaInfo.value) {
            // Shows the OTA info and progress from the view model, and no confirm callback is
            // passed here.
            OtaUpdateDialog(activity.settingViewModel.otaInfo,activity.settingViewModel.otaProgress, activity.settingViewModel.isShowOtaInfo)
        }
        if (activity.settingViewModel.isShowSync.value) {
            SyncPickerDialog(
                activity.settingViewModel.isShowSync,
                onClick = {
                    activity.settingViewModel.startSynchronous()
                })
        }

        // Dismiss clears the flag here, while confirm only passes the chosen index to the view
        // model without touching the flag.
        if (activity.settingViewModel.isShowSensitivity.value) {
            // sensitivityLevel is read when the alert is composed, so it opens at the current
            // sensitivity.
            SelectSensitivityLevelAlert(
                isShow = activity.settingViewModel.isShowSensitivity,
                sensitivityLevel = activity.settingViewModel.sensitivityIndex.value,
                onDismiss = {
                    activity.settingViewModel.isShowSensitivity.value = false
                },
                onConfirm = { index ->
                    activity.settingViewModel.updateSensitivityIndex(index)
                })
        }
    }
}
