/*
 * Holds an observable lamp name that onReStart refreshes from the current device's rename; without
 * a device, the current name stays.
 */
package com.ixlerio.hdylight.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.util.TransferUtil

open class BaseLampViewModel : ViewModel() {

    var name: MutableState<String> = mutableStateOf("floor lamp(模拟设备)")
    fun onReStart() {
        TransferUtil.instance.device?.let { name.value = it.rename }
    }

}
