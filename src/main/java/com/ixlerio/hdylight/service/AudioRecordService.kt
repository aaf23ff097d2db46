/*
 * Runs a foreground service that keeps the CPU awake while music playback and audio recording run.
 * Each start command creates the channel and posts the notification, replaces the partial wake
 * lock, then initializes the media player and starts recording. onDestroy stops playback and
 * recording and releases the lock.
 */
package com.ixlerio.hdylight.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.RecordUtil

class AudioRecordService : Service() {
    /**
     * Replaced on every start command and kept until onDestroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    // Only started and stopped by the pages and lamp screens, never bound.
    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Only the Table2 and Trio screens create this channel; the other lamp screens start
            // the service too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel("foreground_channel", "Foreground Service", NotificationManager.IMPORTANCE_LOW)
                )
            }
            val notification = NotificationCompat.Builder(this, "foreground_channel")
                .setContentTitle("Music mode is running")
                .setSmallIcon(R.mipmap.app_icon)
                .build()
            // Each start reuses id 1, so repeated starts update one notification.
            startForeground(1, notification)
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            // Releases the lock from an earlier start first, so repeated starts leave no extra
            // lock held.
            wakeLock?.takeIf { it.isHeld }?.release()
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AudioApp::WakeLock").apply {
                // No timeout is given, so the lock stays held until it is released.
                acquire()
            }
            MediaPlayerMusicUtil.instance.initMediaPlayer(this)
            RecordUtil.instance.setContext(this)
            RecordUtil.instance.startRecording()
        } catch (e: Exception) {
            // A failure at any step is only printed, and START_STICKY is still returned.
            e.printStackTrace()
        }
        // START_STICKY确保服务被系统杀死后会自动重启
        return START_STICKY
    }

    override fun onDestroy() {
        MediaPlayerMusicUtil.instance.stop()
        RecordUtil.instance.stopRecording()
        wakeLock?.release()
        super.onDestroy()
    }

}
