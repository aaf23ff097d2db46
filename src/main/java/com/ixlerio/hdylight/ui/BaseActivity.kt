/*
 * Registers each activity with ActivityUtil on creation and removes it on destruction, so
 * subclasses get this tracking.
 */
package com.ixlerio.hdylight.ui

import android.os.Bundle

import androidx.activity.ComponentActivity

import com.ixlerio.hdylight.util.ActivityUtil

open class BaseActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtil.instance.updateActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.instance.removeActivity(this)
    }

}
