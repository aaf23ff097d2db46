/*
 * A no-op handler that takes a status string and any data and ignores both.
 */
package com.ixlerio.hdylight.util

internal object ConnectWifiCallback : (String, Any) -> Unit {
    override fun invoke(status: String, data: Any) {
        // 默认不处理
    }

}
