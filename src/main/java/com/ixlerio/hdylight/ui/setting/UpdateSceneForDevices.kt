/*
 * Writes the given identifiers and the MAC count into the current scene, saves it through the
 * scene DAO, then transfers it. Nothing happens when no scene is set.
 */
package com.ixlerio.hdylight.ui.setting

import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.util.TransferUtil

suspend fun TransferUtil.updateSceneInfo(identifiers: String, macs: List<String>) {
    val sceneInfo = TransferUtil.instance.sceneInfo
    if (sceneInfo != null) {
        sceneInfo.identifiers = identifiers
        sceneInfo.deviceCount = macs.size
        val dao = AppDatabase.instance.sceneInfoDao()
        dao.update(sceneInfo)
        TransferUtil.instance.transferSceneInfo(sceneInfo)
    }
}
