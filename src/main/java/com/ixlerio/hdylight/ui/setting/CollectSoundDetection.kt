/*
 * Passes sound-detection data reports with id 0x22 from the shared message bus to the setting view
 * model and ignores every other message or id.
 */
package com.ixlerio.hdylight.ui.setting

import com.ixlerio.hdylight.util.DeviceMessage
import com.ixlerio.hdylight.util.MessageBus

suspend fun SettingActivity.collectSoundDetection(){
    MessageBus.event.collect { message ->
        when (message) {
            is DeviceMessage.DataReport -> {
                when (message.id) {
                    0x22 -> { // 声音检测
                        settingViewModel.updateSoundDetection(message.bytes)
                    }
                }
            }

            else -> {}
        }
    }
}
