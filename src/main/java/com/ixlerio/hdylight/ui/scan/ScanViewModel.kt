/*
 * Backs a Bluetooth device scan screen. Each scan result is turned into a ScanDevice through the
 * three name-classifying functions and stored in an observable map keyed by MAC. A scanned or
 * virtual device the user picks is written to the local database, and the outcome is reported as a
 * text through a callback. init() must run before the permission checks, so that the list already
 * holds the Android 12 Bluetooth permissions. The scan itself is only started once every requested
 * permission has been granted.
 */
package com.ixlerio.hdylight.ui.scan

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteConstraintException
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.ScanDevice
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanViewModel: ViewModel() {

    // 扫描结果存放的集合
    var devices: MutableMap<String, ScanDevice> = mutableStateMapOf()

    /**
     * Compose state, so any composable that reads its value recomposes when it is flipped.
     */
    var isShowVirtual: MutableState<Boolean> = mutableStateOf(false)

    /**
     * String resources in slot order: the position of an entry is the index given to
     * addVirtualDevice and getVirtualDevice, so 0 is the wall lamp, 5 the trio lamp and 6 the
     * second table lamp, which falls through to getVirtualDevice's else branch.
     */
    val virtualDevices = arrayOf(
        R.string.wall_lamp,
        R.string.floor_lamp,
        R.string.eave_lamp,
        R.string.ceiling_lamp,
        R.string.table_lamp,
        R.string.trio_lamp,
        R.string.table2_lamp
    )

    /**
     * Permission list used below Android 12; initPermissions replaces the whole array on newer
     * releases.
     */
    var permissionArray =
        arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)


    /**
     * 初始化数据
     */
    fun init() {
        // Runs first so that permissionArray is final before isHasPermission or requestPermission
        // read it.
        initPermissions()
        // The callback fires for every scan result, and writing by MAC replaces any earlier entry,
        // so each device shows once with its latest name and rssi.
        BleDeviceUtil.getInstance().setScanCallbackDevice1() { deviceName, deviceMac, rssi ->
            devices[deviceMac] = ScanDevice(
                deviceMac,
                deviceName,
                getTypeImage(deviceName),
                getType(deviceName),
                getTypeName(deviceName),
                rssi
            )
        }
        BleDeviceUtil.getInstance().scanFlag = 1
    }

    /**
     * Branches are tested top to bottom and the first hit wins, so "12FLOORW" must precede
     * "FLOOR", e.g. "X-12FLOORW" gives "safetyfloorlamp" while "X-FLOOR" gives "floorlamp".
     * Matching is case-sensitive, and there is no "WALLWW" branch, so such names get "walllamp".
     */
    fun getTypeName(deviceName: String): String {
        return when {
            deviceName.contains("12FLOORW") -> "safetyfloorlamp"
            deviceName.contains("ELBU-OA") || deviceName.contains("FLOOR") -> "floorlamp"
            deviceName.contains("ELBU-OD") || deviceName.contains("EAVE") -> "eavelamp"
            deviceName.contains("ELBU-OB") || deviceName.contains("WALL") -> "walllamp"
            deviceName.contains("CEILING") -> "ceilinglamp"
            deviceName.contains("TABLE") -> "tablelamp"
            deviceName.contains("TRIO") -> "triolamp"
            deviceName.contains("SLEEP") -> "sleeplamp"
            deviceName.contains("SAFETY") -> "safetylamp"
            deviceName.contains("SCONCE") -> "sconceslamp"
            else -> "other"
        }
    }

    /**
     * 获取设备类型
     * @param deviceName 设备名称
     * @return 设备类型
     */
    fun getType(deviceName: String): Int {
        // Same order as getTypeName, plus two narrower checks placed before their broader ones:
        // "WALLWW" gives 5 before "WALL" can give 0, and "01TABLEWW" gives 7 before "TABLE" can
        // give 4. A name matching nothing gives -1.
        return when {
            deviceName.contains("12FLOORW") -> 11
            deviceName.contains("ELBU-OA") || deviceName.contains("FLOOR") -> 1
            deviceName.contains("ELBU-OD") || deviceName.contains("EAVE") -> 2
            deviceName.contains("WALLWW") -> 5
            deviceName.contains("ELBU-OB") || deviceName.contains("WALL") -> 0
            deviceName.contains("CEILING") -> 3
            deviceName.contains("01TABLEWW") -> 7
            deviceName.contains("TABLE") -> 4
            deviceName.contains("TRIO") -> 6
            deviceName.contains("SLEEP") -> 8
            deviceName.contains("SAFETY") -> 9
            deviceName.contains("SCONCE") -> 10
            else -> -1
        }
    }

    /**
     * 获取设备类型图片
     * @param deviceName 设备名称
     * @return R.mipmap设备类型图片
     */
    fun getTypeImage(deviceName: String): Int {
        // Follows getTypeName's branch order, so the image and the type name chosen for one name
        // always belong to the same branch; unmatched names get the generic light icon.
        return when {
            deviceName.contains("12FLOORW") -> R.mipmap.safetyfloorlamp
            deviceName.contains("ELBU-OA") || deviceName.contains("FLOOR") -> R.mipmap.floorlamp
            deviceName.contains("ELBU-OD") || deviceName.contains("EAVE") -> R.mipmap.eavelamp
            deviceName.contains("ELBU-OB") || deviceName.contains("WALL") -> R.mipmap.walllamp
            deviceName.contains("CEILING") -> R.mipmap.ceilinglamp
            deviceName.contains("TABLE") -> R.mipmap.tablelamp
            deviceName.contains("TRIO") -> R.mipmap.triolamp
            deviceName.contains("SLEEP") -> R.mipmap.sleeplamp
            deviceName.contains("SAFETY") -> R.mipmap.safetylamp
            deviceName.contains("SCONCE") -> R.mipmap.sconceslamp
            else -> R.mipmap.light_icon
        }
    }

    /**
     * Runs on viewModelScope, so the work is cancelled when the ViewModel is cleared. The Device
     * is built from the scan result, with the type name and the device name each placed in two
     * constructor slots.
     */
    fun addDevice(scanDevice: ScanDevice, onCallback: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val deviceDao = AppDatabase.getInstance().deviceDao()
                val device = Device(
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
                // A row id above zero counts as success, and only then is the add event uploaded,
                // labelled with getDeviceTypeString, e.g. a name with "ELBU-OD" gives "EAVE
                // Lamp(RGB)".
                val id = deviceDao.insert(device)
                if (id > 0) {
                    onCallback("添加成功")
                    RetrofitClient.uploadString("添加${getDeviceTypeString(scanDevice.deviceName)}设备：${scanDevice.deviceName}", scanDevice.deviceMac)
                } else {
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

    /**
     * Same insert-and-report flow as addDevice, but with a fixed virtual device and no upload.
     */
    fun addVirtualDevice(index: Int, onCallback: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val deviceDao = AppDatabase.getInstance().deviceDao()
                val device = getVirtualDevice(index)
                val id = deviceDao.insert(device)
                if (id > 0) {
                    onCallback("添加成功")
                } else {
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

    /**
     * Each slot has a fixed MAC and type code. Slot 5 uses type 6 (trio), and any index other than
     * 0–5, including negatives, gives the type 7 table lamp.
     */
    fun getVirtualDevice(index: Int) = when (index) {
        0 -> {
            Device(
                0,
                "00:00:00:00:00:00",
                "Wall lamp virtual machine",
                0,
                "walllamp",
                "",
                "walllamp",
                0,
                "Wall lamp virtual machine",
                0
            )
        }

        1 -> {
            Device(
                0,
                "11:11:11:11:11:11",
                "Floor lamp virtual machine",
                1,
                "floorlamp",
                "",
                "floorlamp",
                0,
                "Floor lamp virtual machine",
                0
            )
        }

        2 -> {
            Device(
                0,
                "22:22:22:22:22:22",
                "Eave lamp virtual machine",
                2,
                "eavelamp",
                "",
                "eavelamp",
                0,
                "Eave lamp virtual machine",
                0
            )
        }

        3 -> {
            Device(
                0,
                "33:33:33:33:33:33",
                "Ceiling lamp virtual machine",
                3,
                "ceilinglamp",
                "",
                "ceilinglamp",
                0,
                "Ceiling lamp virtual machine",
                0
            )
        }

        4 -> {
            Device(
                0,
                "44:44:44:44:44:44",
                "Table lamp virtual machine",
                4,
                "tablelamp",
                "",
                "tablelamp",
                0,
                "Table lamp virtual machine",
                0
            )
        }

        5 -> {
            Device(
                0,
                "66:66:66:66:66:66",
                "Trio lamp virtual machine",
                6,
                "triolamp",
                "",
                "triolamp",
                0,
                "Trio lamp virtual machine",
                0
            )
        }

        else -> {
            Device(
                0,
                "77:77:77:77:77:77",
                "Table lamp virtual machine",
                7,
                "tablelamp",
                "",
                "tablelamp",
                0,
                "Table lamp virtual machine",
                0
            )
        }
    }

    /**
     * Replaces the list rather than appending, so calling it more than once leaves the same array.
     */
    fun initPermissions() {
        // On API 31 and up the connect, scan and advertise permissions are added to the four older
        // ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {/* Android 12 及以上追加蓝牙权限 */
            permissionArray = arrayOf(
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        }
    }
    /**
     * Check if the permission requirements for scanning are met. The return is true,
     * which means the acquisition is successful.
     * @return Whether there is scanning permission, true: there is permission, false: there
     * is no permission.
     */
    fun isHasPermission(context: Context): Boolean {
        // Stops at the first permission not granted; true only when every entry is granted.
        for (item in permissionArray) {
            if (ContextCompat.checkSelfPermission(context,item) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * The launcher is registered by the caller, and its result map should be passed to
     * onPermissionsResult.
     */
    fun requestPermission(permissionLauncher: ActivityResultLauncher<Array<String>>) {
        permissionLauncher.launch(permissionArray)
    }

    fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // The isNotEmpty guard matters because all() is true on an empty map, which is what a
        // cancelled request can return; without it the scan would start with nothing granted.
        if (permissions.isNotEmpty() && permissions.values.all { it }) {
            requestedPermission()
        }
    }

    /**
     * Adds the virtual device for the given slot and only logs the resulting text.
     */
    fun click(index: Int) {
        addVirtualDevice(index) {
            println("添加结果：$it")
        }
    }

    fun requestedPermission() {
        // Results reach devices through the callback set in init(), so init() has to run before
        // this call.
        BleDeviceUtil.getInstance().scanDevice()
    }

    /**
     * Uses a new scope on the IO dispatcher that is not tied to the ViewModel, so the upload keeps
     * running after the screen is cleared.
     */
    fun updateDataToWeb(event: String, mac: String) {
        CoroutineScope(Dispatchers.IO).launch {
            RetrofitClient.uploadString(event, mac)
        }
    }

    /**
     * Produces the readable type label used in the upload text; a name matching nothing gives
     * "未知".
     */
    fun getDeviceTypeString(deviceName: String) = when {
        // "WALLWW" is tested before the "WALL" branch so a name like "X-WALLWW" reports RGBWW
        // instead of RGBW, and "12FLOORW" before "FLOOR".
        deviceName.contains("12FLOORW") -> {
            "SAFETY FLOOR Lamp(RGBWW)"
        }
        deviceName.contains("ELBU-OA") || deviceName.contains("FLOOR") -> {
            "Floor Lamp(RGBW)"
        }
        deviceName.contains("ELBU-OD") || deviceName.contains("EAVE") -> {
            "EAVE Lamp(RGB)"
        }
        deviceName.contains("WALLWW") -> {
            "WALL Lamp(RGBWW)"
        }
        deviceName.contains("ELBU-OB") || deviceName.contains("WALL") -> {
            "WALL Lamp(RGBW)"
        }
        deviceName.contains("CEILING") -> {
            "CEILING Lamp(RGBW)"
        }
        // "01TABLEWW" names also land here as RGBCW, because this function has no branch
        // separating them, unlike getType.
        deviceName.contains("TABLE") -> {
            "TABLE Lamp(RGBCW)"
        }
        deviceName.contains("TRIO") -> {
            "TRIO Lamp(RGBW)"
        }
        deviceName.contains("SLEEP") -> {
            "SLEEP Lamp(RGBW)"
        }
        deviceName.contains("SAFETY") -> {
            "SAFETY Lamp(RGBW)"
        }
        deviceName.contains("SCONCE") -> {
            "SCONCE Lamp(CW)"
        }
        else -> {
            "未知"
        }
    }
}
