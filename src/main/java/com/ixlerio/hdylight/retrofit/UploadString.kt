/*
 * Builds an event record from the stored user name and phone id, device model, app version,
 * current time and locale country, then uploads it. The server response is returned unchanged.
 */
package com.ixlerio.hdylight.retrofit

import android.os.Build

import com.ixlerio.hdylight.util.SharedPreferencesUtil
import com.ixlerio.hdylight.util.TimeUtil
import com.ixlerio.hdylight.util.TransferUtil

import java.util.Locale

suspend fun uploadString(event: String, mac: String?): BaseResponse<String> {
    val userAccount = SharedPreferencesUtil.instance.getString("userName")
    val phoneId = SharedPreferencesUtil.instance.getString("phoneId")
    // Fields are separated by two spaces, and the text ends with trailing spaces.
    val phoneModel =
        "${Build.MANUFACTURER}  ${Build.MODEL}  Android ${Build.VERSION.RELEASE}  "
    val appVersion = "APP V" + TransferUtil.instance.version
    val eventTime = TimeUtil.getCurrentTime()
    // Country codes missing from countryMap are sent as 未知.
    val country = RetrofitClient.countryMap[Locale.getDefault().country] ?: "未知"
    val app = EventRequest(
        userAccount,
        phoneId,
        "Android",
        phoneModel,
        appVersion,
        country,
        event,
        mac ?: "",
        eventTime
    )
    return RetrofitClient.api.uploadEvent(app)
}
