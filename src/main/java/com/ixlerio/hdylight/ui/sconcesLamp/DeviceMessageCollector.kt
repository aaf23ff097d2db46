/*
 * Feeds device messages from a flow into the activity's view model: data reports hand their raw
 * bytes to parseData, and three specific event strings either request the state of the reporting
 * MAC or set the connection state to true or false.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

import com.ixlerio.hdylight.util.DeviceMessage

import kotlinx.coroutines.flow.FlowCollector

class DeviceMessageCollector(val activity: SconcesLampActivity) : FlowCollector<DeviceMessage> {
    override suspend fun emit(value: DeviceMessage) {
        when (value) {
            is DeviceMessage.DataReport -> {
                activity.viewModel.parseData(value.bytes)
            }

            is DeviceMessage.EventReport -> {
                // Events are matched by exact string equality, so any other event text is ignored.
                if (value.event == "数据已允许发送") {
                    activity.viewModel.getDeviceState(value.mac)
                } else if (value.event == "连接成功") {
                    activity.viewModel.updateDeviceState(true)
                } else if (value.event == "断开连接") {
                    activity.viewModel.updateDeviceState(false)
                }
            }

            else -> Unit
        }
    }
}
