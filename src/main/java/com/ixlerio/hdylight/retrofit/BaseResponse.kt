/*
 * Envelope for every ApiService reply, read by Gson from named fields; message and description may
 * be null.
 */
package com.ixlerio.hdylight.retrofit

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: T,
    @SerializedName("message") val message: String?,
    @SerializedName("description") val description: String?,
)
