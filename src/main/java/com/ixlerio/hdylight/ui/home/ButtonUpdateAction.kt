/*
 * Invoking it passes the stored index to homeActivityViewModel.updateButton.
 */
package com.ixlerio.hdylight.ui.home

class ButtonUpdateAction(val activity: HomeActivity, private val index: Int) : () -> Unit {
    override fun invoke() {
        activity.homeActivityViewModel.updateButton(index)
    }
}
