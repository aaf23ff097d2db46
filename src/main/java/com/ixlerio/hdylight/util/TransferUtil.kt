/*
 * Keeps one shared selection, either a Device or a SceneInfo, together with the DeviceProperties
 * database row tied to it, and writes user changes to that row back to the database.
 * transferDevice and transferSceneInfo each clear the other selection and reset deviceProperties
 * to null, then look up or create the row on an IO coroutine and assign it only if the same
 * selection is still current. The update methods change the in-memory row and persist it through
 * updateDeviceProperties, and they do nothing while deviceProperties is null. The getters derive a
 * type, name and version string from whichever selection is set, and callers share one object
 * through the companion getInstance.
 */
package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.data.entity.DeviceProperties
import com.ixlerio.hdylight.data.entity.SceneInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TransferUtil {
    /**
     * Set by transferDevice and cleared by transferSceneInfo and clear, so the transfer methods
     * leave at most one of device and sceneInfo set.
     */
    var device: Device? = null
        private set
    var sceneInfo: SceneInfo? = null
        private set
    /**
     * Null from the start of each transfer until its background lookup assigns the row, and again
     * after clear.
     */
    var deviceProperties: DeviceProperties? = null
        private set
    var version = "V1.0.0"

    // Callers write these members both as properties and as calls; the JVM names keep them apart.
    @JvmName("device") fun getDevice() = device
    @JvmName("sceneInfo") fun getSceneInfo() = sceneInfo
    @JvmName("deviceProperties") fun getDeviceProperties() = deviceProperties
    /**
     * These properties are recomputed on every read from the current selection and are never
     * cached.
     */
    @get:JvmName("name") val name get() = getName()
    @get:JvmName("deviceType") val deviceType get() = getDeviceType()
    @get:JvmName("deviceVersion") val deviceVersion get() = getDeviceVersion()

    /**
     * The row is keyed by the pair (0, device.id), while scenes use (1, sceneInfo.id), so a device
     * and a scene with the same id get separate rows.
     */
    fun transferDevice(device: Device) {
        // 根据Device设备，找到DeviceProperties，找不到的话，就创建并保存
        sceneInfo = null
        this.device = device
        // Clearing the old row here means setter calls made before the lookup finishes are ignored
        // instead of being written to the previous selection's row.
        deviceProperties = null
        // The lookup runs on the IO dispatcher, so deviceProperties is assigned after this method
        // returns. Until then it is null, and it is only assigned if this device is still selected.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val found =
                    AppDatabase.getInstance().deviceProperties()
                        .getDevicePropertiesByIdentifierId(0, device.id)
                if (found != null) {
                    // Reference identity (===) is checked, not equality, so the result is also
                    // dropped if transferDevice has since been called with an equal but distinct
                    // Device object.
                    if (this@TransferUtil.device === device) deviceProperties = found
                    return@launch
                }
                // Built with the same kind code and id that the lookup uses, so the reload below
                // finds this row.
                val created = DeviceProperties(
                    0,
                    0,
                    device.id
                )
                // If the insert throws, deviceProperties stays null.
                AppDatabase.getInstance().deviceProperties()
                    .insertDeviceProperties(created)
                // Reload so that deviceProperties carries the generated id that updates match on.
                val saved = AppDatabase.getInstance().deviceProperties()
                    .getDevicePropertiesByIdentifierId(0, device.id)
                if (this@TransferUtil.device === device) deviceProperties = saved
            } catch (e: Exception) {
                // Any database error is printed and swallowed, so the caller sees no failure and
                // deviceProperties stays null or keeps the row already found.
                e.printStackTrace()
            }
        }
    }

    /**
     * Mirrors transferDevice with kind code 1, and clears device instead of sceneInfo.
     */
    fun transferSceneInfo(sceneInfo: SceneInfo) {
        // 根据SceneInfo，找到DeviceProperties，找不到的话，就创建并保存
        device = null
        this.sceneInfo = sceneInfo
        deviceProperties = null
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val found =
                    AppDatabase.getInstance().deviceProperties()
                        .getDevicePropertiesByIdentifierId(1, sceneInfo.id)
                if (found != null) {
                    if (this@TransferUtil.sceneInfo === sceneInfo) deviceProperties = found
                    return@launch
                }
                val created = DeviceProperties(
                    0,
                    1,
                    sceneInfo.id
                )
                AppDatabase.getInstance().deviceProperties()
                    .insertDeviceProperties(created)
                // Reload so that deviceProperties carries the generated id that updates match on.
                val saved = AppDatabase.getInstance().deviceProperties()
                    .getDevicePropertiesByIdentifierId(1, sceneInfo.id)
                // If clear or another transfer ran while the insert was in progress, the row is
                // still stored but is not assigned here.
                if (this@TransferUtil.sceneInfo === sceneInfo) deviceProperties = saved
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A lookup still in flight after this call fails its identity check, because the selection it
     * started with is now null, so its result is dropped.
     */
    fun clear() {
        this.device = null
        this.sceneInfo = null
        deviceProperties = null
    }

    /**
     * Each single-field setter changes the shared row in place first and then starts a database
     * write of the whole row, so the in-memory value is visible to readers at once, before the
     * write lands.
     */
    fun updateDevicePropertiesIsPower(isPower: Boolean) {
        if (deviceProperties != null) {
            deviceProperties!!.isPower = isPower
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesIsLowerPower(isPower: Boolean) {
        if (deviceProperties != null) {
            deviceProperties!!.isLowerPower = isPower
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesIsUpperPower(isPower: Boolean) {
        if (deviceProperties != null) {
            deviceProperties!!.isUpperPower = isPower
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesIsSidePower(isPower: Boolean) {
        if (deviceProperties != null) {
            deviceProperties!!.isSidePower = isPower
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesIsOpenTimer(isOpenTimer: Boolean) {
        if (deviceProperties != null) {
            deviceProperties!!.isOpenTimer = isOpenTimer
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesOpenHour(openHour: Int) {
        if (deviceProperties != null) {
            deviceProperties!!.openHour = openHour
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesOpenMin(openMin: Int) {
        if (deviceProperties != null) {
            deviceProperties!!.openMin = openMin
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesOpenDate(openDate: Int) {
        if (deviceProperties != null) {
            deviceProperties!!.openDate = openDate
            updateDeviceProperties()
        }
    }

    /**
     * Sets all four open-timer fields and then issues one write, where calling the four
     * single-field setters would start four writes.
     */
    fun updateDevicePropertiesOpenTimerInfo(
        isOpenTimer: Boolean,
        openHour: Int,
        openMin: Int,
        openDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isOpenTimer = isOpenTimer
            deviceProperties!!.openHour = openHour
            deviceProperties!!.openMin = openMin
            deviceProperties!!.openDate = openDate
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesIsCloseTimer(isCloseTimer: Boolean) {
        if (deviceProperties != null) {
            deviceProperties!!.isCloseTimer = isCloseTimer
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesCloseHour(closeHour: Int) {
        if (deviceProperties != null) {
            deviceProperties!!.closeHour = closeHour
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesCloseMin(closeMin: Int) {
        if (deviceProperties != null) {
            deviceProperties!!.closeMin = closeMin
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesCloseDate(closeDate: Int) {
        if (deviceProperties != null) {
            deviceProperties!!.closeDate = closeDate
            updateDeviceProperties()
        }
    }

    /**
     * Close-timer counterpart of updateDevicePropertiesOpenTimerInfo, writing the four close
     * fields with one update.
     */
    fun updateDevicePropertiesCloseTimerInfo(
        isCloseTimer: Boolean,
        closeHour: Int,
        closeMin: Int,
        closeDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isCloseTimer = isCloseTimer
            deviceProperties!!.closeHour = closeHour
            deviceProperties!!.closeMin = closeMin
            deviceProperties!!.closeDate = closeDate
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesIsSync(isSync: Boolean) {
        if (deviceProperties != null) {
            deviceProperties!!.isSync = isSync
            updateDeviceProperties()
        }
    }

    /**
     * The lower, upper and side variants below each write their own group of four fields and leave
     * the general open and close timer fields unchanged.
     */
    fun updateDevicePropertiesOpenLowerTimerInfo(
        isOpenTimer: Boolean,
        openHour: Int,
        openMin: Int,
        openDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isOpenLowerTimer = isOpenTimer
            deviceProperties!!.openLowerHour = openHour
            deviceProperties!!.openLowerMin = openMin
            deviceProperties!!.openLowerDate = openDate
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesCloseLowerTimerInfo(
        isCloseTimer: Boolean,
        closeHour: Int,
        closeMin: Int,
        closeDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isCloseLowerTimer = isCloseTimer
            deviceProperties!!.closeLowerHour = closeHour
            deviceProperties!!.closeLowerMin = closeMin
            deviceProperties!!.closeLowerDate = closeDate
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesOpenUpperTimerInfo(
        isOpenTimer: Boolean,
        openHour: Int,
        openMin: Int,
        openDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isOpenUpperTimer = isOpenTimer
            deviceProperties!!.openUpperHour = openHour
            deviceProperties!!.openUpperMin = openMin
            deviceProperties!!.openUpperDate = openDate
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesCloseUpperTimerInfo(
        isCloseTimer: Boolean,
        closeHour: Int,
        closeMin: Int,
        closeDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isCloseUpperTimer = isCloseTimer
            deviceProperties!!.closeUpperHour = closeHour
            deviceProperties!!.closeUpperMin = closeMin
            deviceProperties!!.closeUpperDate = closeDate
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesOpenSideTimerInfo(
        isOpenTimer: Boolean,
        openHour: Int,
        openMin: Int,
        openDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isOpenSideTimer = isOpenTimer
            deviceProperties!!.openSideHour = openHour
            deviceProperties!!.openSideMin = openMin
            deviceProperties!!.openSideDate = openDate
            updateDeviceProperties()
        }
    }

    fun updateDevicePropertiesCloseSideTimerInfo(
        isCloseTimer: Boolean,
        closeHour: Int,
        closeMin: Int,
        closeDate: Int
    ) {
        if (deviceProperties != null) {
            deviceProperties!!.isCloseSideTimer = isCloseTimer
            deviceProperties!!.closeSideHour = closeHour
            deviceProperties!!.closeSideMin = closeMin
            deviceProperties!!.closeSideDate = closeDate
            updateDeviceProperties()
        }
    }

    /**
     * Each call starts its own coroutine, and deviceProperties is read when that coroutine runs,
     * not when this method is called, so the row written holds whatever values it has at that
     * moment.
     */
    fun updateDeviceProperties() {
        if (deviceProperties != null) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    AppDatabase.getInstance().deviceProperties()
                        .updateDeviceProperties(deviceProperties!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Scene type comes before device type, and 0 is returned when nothing is selected.
     */
    fun getLightType(): Int {
        return if (sceneInfo != null) {
            sceneInfo!!.type
        } else if (device != null) {
            device!!.type
        } else {
            0
        }
    }

    /**
     * Same lookup as getLightType, but returns -1 when nothing is selected, so callers can tell
     * "no selection" apart from a type of 0.
     */
    fun getDeviceType(): Int {
        return if (sceneInfo != null) {
            sceneInfo!!.type
        } else if (device != null) {
            device!!.type
        } else {
            -1
        }
    }

    /**
     * A scene selection or no selection gives "V0.0", because only device names are examined.
     */
    fun getDeviceVersion(): String {
        // The 06FLOORW check comes first, so such a name gives "V0.0" even if it also contains
        // HYD.
        if (device?.let {
                it.name.contains("06FLOORW")
            } == true) {
            return "V0.0"
        }
        if (device?.let {
                it.name.contains("HYD")
            } == true) {
            // Digits are taken from fixed positions 3 and 4, so this expects HYD at the start of a
            // name at least five characters long; for example, "HYD23X" gives "2" and "3", which
            // yields "V2.3".
            val baseVersion = device!!.name.substring(3, 4)
            val subVersion = device!!.name.substring(4, 5)
            return "V$baseVersion.$subVersion"
        } else {
            return "V0.0"
        }
    }

    /**
     * Matches a listed code anywhere in the device name, and returns false when only a scene or
     * nothing is selected.
     */
    fun isFloorSyncDevice(): Boolean {
        return this.device?.let {
            it.name.let {
                it.contains("01FLOORW") ||
                        it.contains("04FLOORW") ||
                        it.contains("05FLOORW") ||
                        it.contains("07FLOORW") ||
                        it.contains("08FLOORW") ||
                        it.contains("09FLOORW") ||
                        it.contains("10FLOORW")
            }
        } ?: false
    }

    /**
     * Unlike the type getters, the device name wins over the scene name, with an empty name when
     * neither is set.
     */
    fun getName(): String {
        return if (device != null) {
            device!!.name
        } else if (sceneInfo != null) {
            sceneInfo!!.name
        } else {
            ""
        }
    }

    /**
     * The single TransferUtil is created on the first getInstance call and reused after that, and
     * the instance property simply forwards to getInstance.
     */
    companion object {
        private var transferUtil: TransferUtil? = null
        @get:JvmName("instance") val instance get() = getInstance()
        fun getInstance(): TransferUtil {
            if (transferUtil == null) {
                transferUtil =
                    TransferUtil()
            }
            return transferUtil!!
        }
    }
}
