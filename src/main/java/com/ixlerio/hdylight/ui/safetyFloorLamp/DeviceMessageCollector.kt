/*
 * Receives device messages from a flow and forwards them to the activity's view model: data
 * reports go to parseData as raw bytes, and event reports are matched by their exact event text.
 */
package com.ixlerio.hdylight.ui.safetyFloorLamp

import com.ixlerio.hdylight.util.DeviceMessage

import kotlinx.coroutines.flow.FlowCollector

class DeviceMessageCollector(private val activity: SafetyFloorLampActivity) : FlowCollector<DeviceMessage> {

    override suspend fun emit(value: DeviceMessage) {
        when(value) {
            is DeviceMessage.DataReport -> {
                activity.viewModel.parseData(value.bytes)

            }
            is DeviceMessage.EventReport -> {
                // Only three event texts are acted on: one requests the device state for the
                // reporting MAC, and the other two pass true or false to updateDeviceState; any
                // other event is ignored.
                if(value.event == "数据已允许发送") {
                    activity.viewModel.getDeviceState(value.mac)
                }else if(value.event == "连接成功") {
                    activity.viewModel.updateDeviceState(true)
                }else if(value.event == "断开连接") {
                    activity.viewModel.updateDeviceState(false)
                }
            }
        }
   }
}
