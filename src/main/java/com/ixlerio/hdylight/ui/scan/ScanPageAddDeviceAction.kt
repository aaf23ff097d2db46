/*
 * Adds the scanned device stored under key through the view model, then routes on the result text
 * the callback gets.
 */
package com.ixlerio.hdylight.ui.scan

import com.ixlerio.hdylight.R

class ScanPageAddDeviceAction(private val viewModel: ScanViewModel, private val key: String, private val activity: ScanActivity) : () ->
Unit {
    override fun invoke() {
        // The !! throws if no device is stored under key, so the key must come from the current
        // devices map.
        viewModel.addDevice(viewModel.devices[key]!!){
            println("添加结果：$it")
            // Only this exact result string leads home; any other result shows the already-exists
            // toast.
            if (it.equals("添加成功")) {
                activity.toHomeActivity()
            }else{
                activity.onToast(activity.getString(R.string.add_failed_device_already_exists))
            }
        }
    }
}
