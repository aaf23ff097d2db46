/*
 * A no-op handler for a status string and any data.
 */
package com.ixlerio.hdylight.util

internal object OtaUpdateEnd : (String, Any) -> Unit {
    override fun invoke(status: String, data: Any) {
        // 默认不处理
    }

}
