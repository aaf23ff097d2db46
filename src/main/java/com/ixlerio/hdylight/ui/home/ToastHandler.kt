package com.ixlerio.hdylight.ui.home

/**
 * Shows the string as a toast.
 */
class ToastHandler(private val activity: HomeActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.onToast(it)
    }
}
