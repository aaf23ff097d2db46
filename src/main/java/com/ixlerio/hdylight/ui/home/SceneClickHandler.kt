/*
 * Handles scene clicks. The command "toFloorActivity" opens a lamp screen chosen by the type
 * stored in TransferUtil.sceneInfo, which is not always the floor lamp, and then bumps the review
 * counter. Any other string is shown as a toast.
 */
package com.ixlerio.hdylight.ui.home

import com.ixlerio.hdylight.util.ReviewUtil
import com.ixlerio.hdylight.util.TransferUtil

class SceneClickHandler(private val activity: HomeActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it == "toFloorActivity") {
            // Unlike device clicks, no connection is started here; a null sceneInfo gives a null
            // type, which falls to the else branch.
            val modellType = TransferUtil.getInstance().sceneInfo?.type
            //场景界面跳转 需要根据modetl 进入不同的界面
            when (modellType) {
                // Types 0 and 5 both open the wall lamp screen, and 8 has no branch of its own.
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

                    // A null type and unlisted types such as 8 land here and open the floor lamp
                    // screen.
                    activity.toFloorLampActivity()
                }
            }

            //应⽤评价引导API
            ReviewUtil.getInstance().updateEnterDeviceCount()
        } else {
            activity.onToast(it)

        }
    }
}
