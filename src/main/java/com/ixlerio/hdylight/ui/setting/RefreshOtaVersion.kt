/*
 * Asks the device for its OTA version twice, each time after a half-second pause.
 */
package com.ixlerio.hdylight.ui.setting

import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.delay

private suspend fun refreshOtaVersion() {
    delay(500)
    BleDeviceUtil.instance.getOtaVersion()
    delay(500)
    BleDeviceUtil.instance.getOtaVersion()
}
