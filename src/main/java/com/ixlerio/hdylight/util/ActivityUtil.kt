/*
 * Holds one current Activity for the whole process so non-UI code can open the system
 * Bluetooth-enable prompt. Activities register through updateActivity and clear themselves through
 * removeActivity. getInstance creates the shared object lazily on first access.
 */
package com.ixlerio.hdylight.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent

class ActivityUtil {

    var activity: Activity? = null
        private set
    private val REQUEST_ENABLE_BT = 1001


    fun updateActivity(activity: Activity) {
        this.activity = activity
        println("ActivityUtil updateActivity ${this.activity}")
    }

    fun removeActivity(activity: Activity) {
        // Clears only when this same activity is still held, so a late removal from an old
        // activity cannot wipe a newer one.
        if (this.activity == activity) {
            this.activity = null
            println("ActivityUtil removeActivity ${this.activity}")
        }
    }

    fun startSystemBluetooth() {
        // Does nothing while no activity is registered. The answer reaches that activity's
        // onActivityResult with request code 1001.
        if (activity != null) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            activity!!.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
        }
    }

    companion object {
        private var activityUtil: ActivityUtil? = null
            private get() {
                if (field == null) {
                    field = ActivityUtil()
                }
                return field
            }

        fun getInstance(): ActivityUtil {
            return activityUtil!!
        }
        @get:JvmName("instance") val instance get() = getInstance()
    }
}
