/*
 * Body for uploadEvent; every field, time and MAC included, is sent as a string.
 */
package com.ixlerio.hdylight.retrofit

data class EventRequest(
    val userAccount: String,
    val phoneId: String,
    val systemType: String,
    val phoneType: String,
    val appVersion: String,
    val address: String,
    val event: String,
    val mac: String,
    val time: String,
)
