/*
 * A no-op handler that accepts a status string and any data and does nothing with them.
 */
package com.ixlerio.hdylight.util

internal object ConnectWifiEnd : (String, Any) -> Unit {
    override fun invoke(status: String, data: Any) {
        // 默认不处理
    }

}
