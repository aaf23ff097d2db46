/*
 * Device reports, either raw bytes with an id or a named event, each with its mac.
 */
package com.ixlerio.hdylight.util

sealed class DeviceMessage{
    data class DataReport(val mac:String,val id:Int,val bytes: ByteArray):DeviceMessage()

    //mac 设备mac，event 事件
    data class EventReport(val mac:String,val event:String):DeviceMessage()
}
