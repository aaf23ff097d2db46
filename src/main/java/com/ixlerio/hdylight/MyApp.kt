/*
 * Runs once per process before any activity starts. It installs a process-wide crash handler, then
 * initialises the database and shared utility singletons with the application context.
 */
package com.ixlerio.hdylight

import android.app.Application
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.util.CrashHandler
import com.ixlerio.hdylight.util.ImageUtil
import com.ixlerio.hdylight.util.PermissionUtil
import com.ixlerio.hdylight.util.ReviewUtil
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import com.ixlerio.hdylight.util.ToastUtil

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Installed first, so exceptions thrown by the initialisations below reach the handler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
        AppDatabase.init(applicationContext)
        SharedPreferencesUtil.instance.init(this)
        ReviewUtil.instance.init(this)
        ImageUtil.instance.init(this)
        ToastUtil.instance.init(this)
        PermissionUtil.instance.initContext(this)
    }
}
