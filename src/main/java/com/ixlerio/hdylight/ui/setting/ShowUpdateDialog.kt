package com.ixlerio.hdylight.ui.setting

private suspend fun showUpdateDialog(model: SettingViewModel) {
    model.showDialog.value = true
}
