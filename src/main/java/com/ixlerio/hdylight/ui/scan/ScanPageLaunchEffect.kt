/*
 * Waits half a second, reports the start of the Bluetooth permission request through the view
 * model, then starts that request with the given launcher.
 */
package com.ixlerio.hdylight.ui.scan

import androidx.activity.compose.ManagedActivityResultLauncher
import com.ixlerio.hdylight.util.PermissionUtil
import kotlinx.coroutines.delay

suspend fun scanPageLaunchEffect(
    viewModel: ScanViewModel,
    multiPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    // 等待500毫秒后再进行蓝牙操作
    delay(500)
    // 向网页同步状态：开始获取蓝牙权限
    viewModel.updateDataToWeb("ScanActivity 开始获取蓝牙权限","")
    // 请求蓝牙权限
    PermissionUtil.getInstance().requestBlePermission(multiPermissionLauncher)

}
