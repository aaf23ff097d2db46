/*
 * Keeps the home screen's saved BLE devices as Compose state, with each device in its own
 * MutableState so one entry can be swapped and redrawn alone. init() registers a connection
 * callback, then on the IO dispatcher loads devices from the database, marks which are connected,
 * requests the switch state of connected ones, and publishes the list on Main. It then hands every
 * stored MAC to the BLE helper. Later, connection callbacks and DataReport messages replace the
 * matching entry with a copy carrying the new state or openState. Deleting removes the database
 * row first, then disconnects and drops the entry.
 */
package com.ixlerio.hdylight.ui.home.viewModel

import android.database.sqlite.SQLiteConstraintException
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.DeviceMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePageViewModel : ViewModel() {
    /**
     * Entries are never mutated in place; they are replaced with copy() so observers of that
     * single MutableState recompose.
     */
    var devices: MutableList<MutableState<Device>> = mutableStateListOf()

    fun init() {
        // 设置监听蓝牙连接状态回调
        BleDeviceUtil.instance.setStateCallback1 { deviceMac, state ->
            updateDeviceState(deviceMac, state)
        }
        // 获取所有设备
        viewModelScope.launch(Dispatchers.IO) {
            val devices = AppDatabase.instance.deviceDao().getAllDevices()
            if (devices.size > 0) {
                // The list is cleared only when the database returns devices, so an empty result
                // leaves the current list untouched.
                this@HomePageViewModel.devices.clear()
                val macs = ArrayList<String>()
                val ds = mutableStateListOf<MutableState<Device>>()
                devices.forEach {
                    macs.add(it.identifier)
                    ds.add(mutableStateOf(it))
                    val bleState = if (BleDeviceUtil.instance.isConnect(it.identifier)) 1 else 0
                    it.state = bleState
                    if (bleState == 1) {
                        getDeviceState(it.identifier);
                    }
                }
                withContext(Dispatchers.Main){
                    this@HomePageViewModel.devices.addAll(ds)
                }
                BleDeviceUtil.instance.scanFlag = 0
                BleDeviceUtil.instance.setConnectMacs(macs)
            }
        }
    }


    /**
     * 监听设备蓝牙连接状态
     */
    fun updateDeviceState(deviceId: String, state: Int) {
        // With an unknown MAC, device is null and the whole safe-call assignment is skipped, so
        // the right side with !! is never evaluated.
        val device = devices.find { it.value.identifier == deviceId }
        device?.value =device?.value!!.copy(state=state)
    }

    /**
     * 监听数据返回
     */
    fun updateData(data: DeviceMessage.DataReport) {
        // Only bytes 1 and 3 are read. For example, byte 1 = 0x15 and byte 3 = 0 gives openState
        // 0, and any nonzero byte 3 gives 1.
        if (data.bytes.size < 9) return
        // toUByte keeps a byte such as 0x95 positive (149) before the comparison.
        val functionCode = data.bytes[1].toUByte().toInt()
        if (functionCode != 0x15) return
        val openState = data.bytes[3]
        if (openState == 0.toByte()) {
            updateDeviceOpenState(data.mac, 0)
        } else {
            updateDeviceOpenState(data.mac, 1)
        }
    }

    /**
     * 获取设备状态开关
     */
    fun getDeviceState(mac: String) {
        // 连接成功之后，发送获取设备状态命令
        viewModelScope.launch {
            delay(50)
            BleDeviceUtil.instance.writeData(mac, BleDataUtil.instance.deviceStateData)
        }
    }

    /**
     * 监听设备状态
     */
    private fun updateDeviceOpenState(deviceId: String, openState: Int) {
        val device = devices.find { it.value.identifier == deviceId }
        device?.value = device?.value!!.copy(openState = openState)
    }

    fun deleteDevice(device: MutableState<Device>, onResult: (String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = AppDatabase.instance.deviceDao().delete(device.value.id)
                // A count of zero means no row was deleted, so the list is kept and onResult is
                // not called.
                if (result > 0) {
                    BleDeviceUtil.instance.disconnect(device.value.identifier)
                    // The list is Compose state, so it is changed on Main rather than on the IO
                    // thread.
                    viewModelScope.launch(Dispatchers.Main) {
                        devices.remove(device)
                    }
                } else {
                    println("删除失败")
                }
            } catch (e: SQLiteConstraintException) {
                withContext(Dispatchers.Main) {
                    onResult("删除失败" + e.message)
                }
                println("删除失败${e.message}")
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onResult("删除失败" + e.message)
                }
                println("删除失败${e.message}")
            }
        }
    }

    fun connect(deviceMac: String) {
        BleDeviceUtil.instance.connectDevice(deviceMac)
    }

    fun disconnect(deviceMac: String) {
        BleDeviceUtil.instance.disconnect(deviceMac)
    }
}
