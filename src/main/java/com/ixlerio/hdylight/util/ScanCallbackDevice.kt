/*
 * Defines an empty scan callback taking a name, a MAC and an unused Int.
 */
package com.ixlerio.hdylight.util

@JvmField
internal val scanCallbackDevice: (String, String, Int) -> Unit = { deviceName, deviceMac, _ ->
}
