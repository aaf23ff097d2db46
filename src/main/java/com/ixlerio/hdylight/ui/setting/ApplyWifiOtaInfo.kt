/*
 * Stores an OTA message and progress value, then flags it shown.
 */
package com.ixlerio.hdylight.ui.setting

private fun SettingViewModel.applyWifiOtaInfo(info: String, progress: Int) {
    otaInfo.value = info.toString()
    otaProgress.value = progress
    isShowOtaInfo.value = true
}
