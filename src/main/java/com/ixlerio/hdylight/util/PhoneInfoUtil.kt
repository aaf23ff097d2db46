/*
 * Reads the ro.serialno system property by reflection on android.os.SystemProperties, and returns
 * an empty string if any step throws.
 */
package com.ixlerio.hdylight.util

class PhoneInfoUtil {
    companion object {
        fun getSerialForAndroid10Plus(): String {
            return try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java)
                get.invoke(c, "ro.serialno") as String
            } catch (e: Exception) {
                ""
            }
        }
    }

}
