/*
 * Immutable record of an id, two names, an integer size, a version string and a Long date.
 */
package com.ixlerio.hdylight.retrofit

data class ResponseFirmwareInfo(
    val id:Int,
    val ota_name:String,
    val name:String,
    val size:Int,
    val version:String,
    val date:Long
)
