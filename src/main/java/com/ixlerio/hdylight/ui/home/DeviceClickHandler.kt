/*
 * Turns a string from the home screen's device list into an action. The exact text "ScanDevice"
 * opens scanning, and text containing "删除失败" is shown as a toast. Anything else is treated as a
 * device identifier: it is connected, then mapped by device type to a lamp screen. Only that last
 * path bumps the review counter.
 */
package com.ixlerio.hdylight.ui.home

import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ReviewUtil
import com.ixlerio.hdylight.util.TransferUtil

class DeviceClickHandler(private val activity: HomeActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it == "ScanDevice") {
            activity.toScanActivity()
        } else if (it.contains("删除失败")) {
            activity.onToast(it)
        } else {
            // The connect call comes before the type is read, so the type comes from whatever
            // TransferUtil.device holds after this call; a null device gives a null type.
            BleDeviceUtil.getInstance().connectToDevice(it)
            val modellType = TransferUtil.getInstance().device?.type
            when (modellType) {
                0 -> {
                    activity.toWallLampActivity()
                }

                1 -> {
                    //落地灯
                    activity.toFloorLampActivity()
                }

                2 -> {
                    // 檐廊
                    activity.toEaveLampActivity()
                }

                3 -> {
                    //吸顶灯
                    activity.toCeilingLampActivity()
                }

                4 -> {
                    //遥控台灯
                    activity.toTableLampActivity()
                }

                5 -> {
                    //半圆壁灯
                    activity.toWallLampActivity()
                }

                6 -> {
                    //三联灯
                    activity.toTrioLampActivity()
                }

                7 -> {
                    //塔灯
                    activity.toTable2LampActivity()
                }

                9 -> {
                    //安全灯
                    activity.toSafetyLampActivity()
                }

                10 -> {
                    //壁灯
                    activity.toSconcesLampActivity()
                }

                11 -> {
                    //落地安全灯
                    activity.toSafetyFloorLampActivity()
                }

                else -> {

                    // Reached for a null type and for unlisted types such as 8 or 12, which
                    // therefore open the floor lamp screen just like type 1.
                    activity.toFloorLampActivity()
                }
            }

            //应⽤评价引导API
            ReviewUtil.getInstance().updateEnterDeviceCount()

        }
    }
}
