/*
 * Broadcasts DeviceMessage values to every current collector of event through one shared flow.
 * post suspends while it emits, and postNoSuspend launches the emit on an IO scope so callers
 * outside coroutines can publish.
 */
package com.ixlerio.hdylight.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object MessageBus {

    private val busScope = CoroutineScope(Dispatchers.IO)

    /**
     * With no replay, late subscribers miss earlier messages, and once ten are buffered each new
     * one is dropped.
     */
    private val _event = MutableSharedFlow<DeviceMessage>(
        replay = 0,
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    val event: SharedFlow<DeviceMessage> = _event.asSharedFlow()

    suspend fun post(msg: DeviceMessage) = _event.emit(msg)

    fun postNoSuspend(msg: DeviceMessage) {
        busScope.launch { _event.emit(msg) }
    }
}
