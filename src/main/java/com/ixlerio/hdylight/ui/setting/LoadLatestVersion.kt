/*
 * Publishes the fetched firmware info's version as latestVersion, and throws when that info is
 * null.
 */
package com.ixlerio.hdylight.ui.setting

private suspend fun loadLatestVersion(model: SettingViewModel) {
    model.latestVersion.value = model.responseFirmwareInfo!!.version
}
