/*
 * Routes device messages to the page's view model. Data reports go to parseData, and three event
 * strings either request state for the reporting MAC address or mark the device connected or
 * disconnected.
 */
package com.ixlerio.hdylight.ui.safetyLamp

import com.ixlerio.hdylight.util.DeviceMessage

import kotlinx.coroutines.flow.FlowCollector

/**
 * @description: 数据接收
 **/
internal class DeviceMessageCollector(private val activity: SafetyLampActivity) : FlowCollector<DeviceMessage> {
	override suspend fun emit(msg: DeviceMessage) {
		when (msg) {
			is DeviceMessage.DataReport -> {
				val data = msg.bytes
				activity.viewModel.parseData(data)
			}
			is DeviceMessage.EventReport -> {
				// Any other event string is ignored.
				when (msg.event) {
					"数据已允许发送" -> {
						val address = msg.mac
						activity.viewModel.getDeviceState(address)
					}
					"连接成功" -> {
						activity.viewModel.updateDeviceState(state = true)
					}
					"断开连接" -> {
						activity.viewModel.updateDeviceState(state = false)
					}
				}
			}
		}
	}
}
