/*
 * Keeps BLE testing running in the background: each start posts a foreground notification, takes a
 * fresh partial wake lock and has the shared BleTestUtil initialise and scan, while onDestroy
 * stops that scan and releases the lock.
 */
package com.ixlerio.hdylight.ui.bleTest

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.ixlerio.hdylight.R

class BleTestService : Service() {

    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }
    //PowerManager 变量
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 启动前台服务
        val notification = NotificationCompat.Builder(this, "foreground_channel")
            .setContentTitle("APP正在使用蓝牙")
            .setSmallIcon(R.mipmap.app_icon)
            .build()
        startForeground(1, notification)

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A repeated start would otherwise replace a still-held lock with no reference left to
        // release it.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AudioApp::WakeLock")
        wakeLock?.acquire()
        // init has to run first, since scanDevice does nothing until a scanner has been obtained.
        BleTestUtil.getInstance().init(this)
        BleTestUtil.getInstance().scanDevice()
        return START_STICKY // 服务被杀时自动重启
    }

    override fun onDestroy() {
        super.onDestroy()
        BleTestUtil.getInstance().stop()
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
    }
}
