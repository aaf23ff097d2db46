/*
 * Sets the OTA progress to 30 on the view model.
 */
package com.ixlerio.hdylight.ui.setting

internal fun SettingViewModel.setOtaProgress30()
{
    otaProgress.value = 30
}
