/*
 * Handles uncaught exceptions by building a text report of the crash time, device model, API level
 * and stack trace. It sends that report to a server from an IO coroutine, then passes the
 * exception to the default handler that was set when this object was created.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.os.Build
import android.util.Log
import com.ixlerio.hdylight.retrofit.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    /**
     * Read once at construction, so it holds whatever default was set before this handler was
     * registered, or null if none was set.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // 收集崩溃信息
        val crashInfo = collectCrashInfo(throwable)

        // 上传崩溃信息到服务器
        saveCrashToServices(crashInfo)

        // 调用默认处理器
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun collectCrashInfo(throwable: Throwable): String {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        val device = "Device: ${Build.MODEL} (API ${Build.VERSION.SDK_INT})\n"
        val stacktrace = "Stack Trace:\n${Log.getStackTraceString(throwable)}"
        return "Time: $time\n$device$stacktrace"
    }

    private fun saveCrashToServices(info: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // 发送到服务器
            RetrofitClient.uploadString("崩溃日志："+info,null)
        }
    }
}
