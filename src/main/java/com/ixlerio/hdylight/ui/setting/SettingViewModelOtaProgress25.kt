/*
 * Sets the OTA progress to 25 on the view model.
 */
package com.ixlerio.hdylight.ui.setting

internal fun SettingViewModel.setOtaProgress25()
{
    otaProgress.value = 25
}
