/*
 * Opens the update dialog by setting the model's showDialog flag.
 */
package com.ixlerio.hdylight.ui.setting

internal fun showUpdateDialog(model: SettingViewModel) {
    model.showDialog.value = true
}
