/*
 * Shows short toasts that join a title and detail text, through one shared instance; callers call
 * init with a Context before showToast, which otherwise does nothing.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ToastUtil {
    var context: Context? = null

    fun init(context: Context) {
        this.context = context
    }

    fun showToast(title: String, info: String) {
        if (context == null) return
        // Posting on the main dispatcher lets showToast be called from any thread.
        CoroutineScope(Dispatchers.Main).launch {
            // For example, title "Error" and info "timeout" show "Error : timeout".
            Toast.makeText(context, "$title : $info", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private var toastUtil: ToastUtil? = null
        val instance: ToastUtil
            /**
             * 双重锁
             */
            get() {
                if (toastUtil == null) {
                    synchronized(this) {
                        // Checked again inside the lock so two threads racing past the first check
                        // create only one instance.
                        if (toastUtil == null) {
                            toastUtil = ToastUtil()
                        }
                    }
                }
                return toastUtil!!
            }
        @JvmName("instance") fun getInstance() = instance
    }
}
