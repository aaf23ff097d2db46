/*
 * A no-op handler that takes a device address and a byte payload and discards both.
 */
package com.ixlerio.hdylight.util

internal object DataCallback : (String, ByteArray) -> Unit {
    override fun invoke(mac: String, data: ByteArray) {
        // 默认不处理
    }

}
