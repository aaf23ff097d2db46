/*
 * Forwards each message-bus event to a collector bound to this sconce-lamp activity.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

import com.ixlerio.hdylight.util.MessageBus

suspend fun collectDeviceMessages(activity: SconcesLampActivity) {
    MessageBus.event.collect(DeviceMessageCollector(activity))
}
