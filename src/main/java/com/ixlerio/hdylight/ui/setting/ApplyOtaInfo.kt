/*
 * Stores an OTA message in the view model and shows it.
 */
package com.ixlerio.hdylight.ui.setting

private fun SettingViewModel.applyOtaInfo(info: String) {
    otaInfo.value = info.toString()
    isShowOtaInfo.value = true
}
