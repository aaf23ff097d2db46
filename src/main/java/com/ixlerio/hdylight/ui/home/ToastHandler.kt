package com.ixlerio.hdylight.ui.home

/**
 * Shows the string as a toast. Remembered per activity, so MainApp receives a stable function
 * object.
 */
class ToastHandler(private val activity: HomeActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.onToast(it)
    }
}
