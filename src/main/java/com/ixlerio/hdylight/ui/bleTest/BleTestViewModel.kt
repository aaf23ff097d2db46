/*
 * Tracks BLE scan results and colour-cycle membership for a test page, and saves a chosen scanned
 * lamp to the local database. onScanStart installs a callback on the BleTestUtil singleton that
 * fills devices keyed by MAC, then starts the scan; onScanStop swaps in a no-op callback so later
 * results are dropped. The three name classifiers run the same substring tests in the same order,
 * so a name matching several groups takes the first one: a name containing both "FLOOR" and "WALL"
 * counts as a floor lamp. addDevice inserts on viewModelScope and reports the outcome through its
 * callback.
 */
package com.ixlerio.hdylight.ui.bleTest

import android.database.sqlite.SQLiteConstraintException
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.ScanDevice
import com.ixlerio.hdylight.data.entity.Device
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class BleTestViewModel : ViewModel() {
    /**
     * A Compose state map, so UI reading it recomposes when an entry is set; it holds at most one
     * entry per MAC.
     */
    var devices: MutableMap<String, ScanDevice> = mutableStateMapOf()

    /** The list filter of the page (SearchType.FILTER lists every lamp). */
    val searchType = MutableStateFlow(SearchType.FILTER)

    /** MACs of the lamps now in the colour cycle, kept in step by onAddBleBin. */
    private val connectedMacs = mutableStateListOf<String>()

    fun setSearchType(type: SearchType) {
        searchType.value = type
    }

    fun isDeviceConnected(mac: String) = mac in connectedMacs

    /** A lamp joined or left the colour cycle: its card follows BleTestUtil. */
    fun onAddBleBin(mac: String) {
        // Membership mirrors BleTestUtil's isConnected at call time, and the containment check
        // keeps the list free of duplicates when the same MAC is reported twice.
        if (BleTestUtil.getInstance().isConnected(mac)) {
            if (mac !in connectedMacs) connectedMacs.add(mac)
        } else {
            connectedMacs.remove(mac)
        }
    }

    /** The scan stopped: no more scan results are taken. */
    fun onScanStop() {
        // The callback ignores all three arguments, so results that arrive after this call leave
        // devices unchanged.
        BleTestUtil.getInstance().setScanCallbackDevice1 { _, _, _ -> }
    }

    fun onScanStart() {
        // Each scanned device is stored by MAC, replacing any earlier entry
        BleTestUtil.getInstance().setScanCallbackDevice1 { deviceName, deviceMac, rssi: Int ->

                devices[deviceMac] = ScanDevice(
                    deviceMac, deviceName, getTypeImage(deviceName), getType(deviceName),
                    getTypeName(deviceName), rssi
                )


            }
        // The callback is installed before the scan starts, so the earliest results are already
        // caught.
        BleTestUtil.getInstance().scanDevice()
    }

    fun getTypeName(deviceName: String): String {
        if (deviceName.contains("ELBU-OA") || deviceName.contains("FLOOR"))
            return "floorlamp"
        else if (deviceName.contains("ELBU-OD") || deviceName.contains("EAVE")) {
            return "eavelamp"
        } else if (deviceName.contains("ELBU-OB") || deviceName.contains("WALL")) {
            return "walllamp"
        }
        return "other"
    }

    fun getType(deviceName: String): Int {
        if (deviceName.contains("ELBU-OA") || deviceName.contains("FLOOR"))
            return 1
        else if (deviceName.contains("ELBU-OD") || deviceName.contains("EAVE")) {
            return 2
        } else if (deviceName.contains("ELBU-OB") || deviceName.contains("WALL")) {
            return 0
        }
        // -1 marks a name that matches no group, while wall lamps map to 0.
        return -1
    }

    fun getTypeImage(deviceName: String): Int {
        if (deviceName.contains("ELBU-OA") || deviceName.contains("FLOOR"))
            return R.mipmap.floorlamp
        else if (deviceName.contains("ELBU-OD") || deviceName.contains("EAVE")) {
            return R.mipmap.eavelamp
        } else if (deviceName.contains("ELBU-OB") || deviceName.contains("WALL")) {
            return R.mipmap.walllamp
        }
        return R.mipmap.light_icon
    }

    fun addDevice(scanDevice: ScanDevice, onCallback: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val deviceDao = AppDatabase.getInstance().deviceDao()
                var device = Device(
                    0,
                    scanDevice.deviceMac,
                    scanDevice.deviceName,
                    scanDevice.deviceType,
                    scanDevice.deviceTypeName,
                    "",
                    scanDevice.deviceTypeName,
                    0,
                    scanDevice.deviceName,
                    0
                )
                // A result of zero or less counts as a failure, just as a thrown exception does,
                // so onCallback runs exactly once on every path.
                val result = deviceDao.insert(device)
                if(result >0){
                    onCallback("添加成功")
                }else{
                    onCallback("添加失败")
                }

            } catch (e: SQLiteConstraintException) {
                println("删除失败${e.message}")
                onCallback("添加失败")
            } catch (e: Exception) {
                println("删除失败${e.message}")
                onCallback("添加失败")
            }

        }


    }
}
