package com.ixlerio.hdylight.retrofit

/**
 * Body of user/getFirmwareInfo; name is the model part of the lamp's Bluetooth name.
 */
data class RequestFirmwareInfo(
    val name: String
)
