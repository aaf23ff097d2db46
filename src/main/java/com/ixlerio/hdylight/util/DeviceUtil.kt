/*
 * Maps integer device type codes and a connection state to Android image and string resource ids,
 * with a generic fallback for codes outside the handled range.
 */
package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.R

class DeviceUtil {

    companion object {
        /**
         * Codes 0 to 11 each have an image, some shared: 0 and 5 both give walllamp, 4 and 7 give
         * tablelamp; negative or larger codes give light_icon.
         */
        fun getDeviceImageId(deviceId: Int):Int{
            return when(deviceId){
                0-> R.mipmap.walllamp	//壁灯
                1-> R.mipmap.floorlamp	//落地灯
                2-> R.mipmap.eavelamp	//檐灯
                3-> R.mipmap.ceilinglamp	//吸顶灯
                4-> R.mipmap.tablelamp	//台灯
                5-> R.mipmap.walllamp	//壁灯2
                6-> R.mipmap.triolamp//感应灯
                7-> R.mipmap.tablelamp//床头灯
                8-> R.mipmap.sleeplamp//卧室落地灯
                9-> R.mipmap.safetylamp	//多功能安全壁灯
                10->R.mipmap.sconceslamp//烛台灯
                11->R.mipmap.safetyfloorlamp//安全节能灯
                else-> R.mipmap.light_icon
            }
        }

        /**
         * Only state 1 gives the connected icon; 0 or any other value shows disconnected.
         */
        fun getDeviceStateImageId(state:Int):Int{
           return if(state==1){
                R.mipmap.connected
            }else R.mipmap.disconnected
        }

        /**
         * Covers only 0 to 10, so code 11, which has its own image, gets R.string.other here like
         * any unknown code.
         */
        fun getDeviceNameId(deviceType: Int): Int {
            return when(deviceType){
                0-> R.string.wall_lamp//壁灯
                1-> R.string.floor_lamp//落地灯
                2-> R.string.eave_lamp//檐灯
                3-> R.string.ceiling_lamp//吸顶灯
                4-> R.string.table_lamp//台灯
                5-> R.string.wall_lamp2	//壁灯2
                6-> R.string.trio_lamp//感应灯
                7-> R.string.table2_lamp//床头灯
                8->R.string.sleep_lamp//卧室落地灯
                9->R.string.safety_lamp	//多功能安全壁灯
                10->R.string.sconcelamp//烛台灯
                else -> R.string.other
            }

        }
    }
}
