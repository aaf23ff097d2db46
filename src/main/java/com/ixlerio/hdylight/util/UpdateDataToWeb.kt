/*
 * Uploads an event and MAC through RetrofitClient on a new IO coroutine scope, returning without
 * waiting for the upload.
 */
package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.retrofit.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun updateDataToWeb(event: String, mac: String) {
    CoroutineScope(Dispatchers.IO).launch {
        RetrofitClient.uploadString(event, mac)
    }
}
