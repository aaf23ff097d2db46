/*
 * Wraps one private preferences file named "ixlerio" behind a shared instance. init must run
 * first. Until then every getter returns its default (empty string, 0xFF000000, 0, true) and every
 * putter does nothing. All writes use commit, which blocks the calling thread until the write is
 * done. init also stores a random phoneId the first time none is found.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesUtil {

    companion object {
        private var sharedPreferencesUtil: SharedPreferencesUtil? = null
        fun getInstance() = if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = SharedPreferencesUtil()
            sharedPreferencesUtil!!
        } else {
            sharedPreferencesUtil!!
        }
        @get:JvmName("instance") val instance get() = getInstance()
    }

    private var sp: SharedPreferences? = null

    fun init(context: Context) {
        // Uses the application context, so the instance never holds on to an Activity.
        sp = context.applicationContext.getSharedPreferences("ixlerio", Context.MODE_PRIVATE)

        if (
            getString("phoneId").isNullOrEmpty()
        ) {
            // Generated only when missing, so the same id is read back on later launches.
            putString("phoneId", getPhoneId())
        }
    }

    fun getString(key: String): String {
        sp ?: return ""
        return sp!!.getString(key, "") ?: ""
    }

    fun putString(key: String, value: String) {
        sp ?: return
        sp!!.edit().putString(key, value).commit()
    }

    fun getColor(key: String): Long {
        // The default is the ARGB value for opaque black, both before init and for missing keys.
        sp ?: return 0xFF000000
        return sp!!.getLong(key, 0xFF000000)
    }

    fun putColor(key: String, color: Long) {
        sp ?: return
        sp!!.edit().putLong(key, color).commit()
    }

    fun getPhoneId() :String {
        var arr = arrayOf("0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F")
        var str = ""
        // Builds 17 characters, each one of the 16 hex digits picked at random.
        for (i in 0 until 17) {
            str += arr[(Math.random() * arr.size).toInt()];
        }
        return str
    }

    fun putInt(key: String, value: Int) {
        sp ?: return
        sp!!.edit().putInt(key, value).commit()
    }

    fun getInt(key: String): Int {
        sp ?: return 0
        return sp!!.getInt(key,0)
    }

    fun putBoolean(key: String, value: Boolean) {
        sp ?: return
        sp!!.edit().putBoolean(key, value).commit()
    }

    fun getBoolean(key: String): Boolean {
        // Missing booleans read as true, which is how ReviewUtil's review flag starts out enabled.
        sp ?: return true
        return sp!!.getBoolean(key, true)
    }
}
