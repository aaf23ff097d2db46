/*
 * Fetches a firmware image from a URL into memory and hands it to the view model's OTA update.
 * Along the way it steps otaProgress through 1, 5, 10 and 15 on the main thread. Any exception
 * ends in a firmware-load-failed message through showOtaInfo.
 */
package com.ixlerio.hdylight.ui.setting

import android.content.Context
import com.ixlerio.hdylight.R
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun downloadOtaBin(
    url: String,
    size: Int,
    model: SettingViewModel,
    context: Context
) {
    try {
        withContext(Dispatchers.Main) {
            model.otaProgress.value = 1
        }
        val otaUrl = URL(url)
        val connection = otaUrl.openConnection()
        connection.connect()
        val inputStream = connection.getInputStream()
        // The array is sized by size, so a response longer than size throws while copying and ends
        // as a failed load.
        val data = ByteArray(size)
        val buffer = ByteArray(1024)
        var len: Int
        var downloaded = 0
        try {
            len = inputStream.read(buffer)
            withContext(Dispatchers.Main) {
                model.otaProgress.value = 5
            }
            while (len != -1) {
                for (i in 0 until len) {
                    data[downloaded + i] = buffer[i]
                }
                downloaded += len
                len = inputStream.read(buffer)
            }
        } finally {
            inputStream.close()
        }
        withContext(Dispatchers.Main) {
            model.otaProgress.value = 10
        }
        // Trims to the bytes actually read: with size 4096 and 3000 bytes received, the result
        // holds 3000 bytes.
        val copyOf = data.copyOf(downloaded)
        withContext(Dispatchers.Main) {
            model.otaProgress.value = 15
        }
        model.updateOta(copyOf, context)
    } catch (e: Exception) {
        e.printStackTrace()
        val failed = context.getString(R.string.firmware_load_failed)
        model.showOtaInfo(failed)
    }
}
