package com.ixlerio.hdylight.ui.setting

import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.delay

private suspend fun SettingViewModel.startOtaAfterDelay2() {
    delay(500)
    BleDeviceUtil.instance.startOta("http://firmware-host.example/firmware/" + (responseFirmwareInfo?.name ?: ""))
}
