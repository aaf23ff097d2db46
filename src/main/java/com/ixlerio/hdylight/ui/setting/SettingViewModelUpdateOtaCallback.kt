/*
 * Handles WSOTA firmware-update events for the device whose identifier TransferUtil holds, and
 * reports each step to SettingViewModel through showOtaInfo and otaProgress. A matching scan
 * result stops the scan and connects. A successful connect starts the update. Transfer progress
 * sets updateOtaFlag, so that the next disconnect is treated as completion and not as a fault.
 * Failed connects, failed updates and unexpected disconnects wait 3 seconds and call deviceConnect
 * again. Every Thread.sleep here blocks the thread that delivered the callback.
 */
package com.ixlerio.hdylight.ui.setting

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TransferUtil
import com.ws.libwsota.WSOTA

class SettingViewModelUpdateOtaCallback(private val context: Context,private val model: SettingViewModel) : WSOTA.EventCallback{
    override fun otaDeviceScanCallback(
        deviceInfo: WSOTA.DeviceInfo?,
        bluetoothDevice: BluetoothDevice?,
        i: Int
    ) {
        println("otaDeviceScanCallback")
        // Only the scan result whose address equals the stored identifier goes on, and other
        // devices are ignored. Either !! throws if the device or the stored device is null.
        if (bluetoothDevice!!.address == TransferUtil.getInstance().device!!.identifier) {
            // The 3-second wait runs before scanning stops, so further scan callbacks may arrive
            // meanwhile.
            Thread.sleep(3000)
            WSOTA.scanStop()
            WSOTA.deviceConnect(
                context,
                BleDeviceUtil.getInstance().getBluetoothDevice((TransferUtil.getInstance().device!!.identifier))
            )
            model.showOtaInfo(context.getString(R.string.connect_device) + " " + TransferUtil.getInstance().device!!.identifier)
        }
    }

    override fun otaBeaconFailCallback(p0: String?, p1: Int) {
        println("otaBeaconFailCallback")
        model.showOtaInfo(context.getString(R.string.broadcast_failed))
    }

    override fun otaBeaconSuccessCallback() {
        println("otaBeaconSuccessCallback")
        model.showOtaInfo(context.getString(R.string.broadcast_success))
    }

    override fun otaConnectFailCallback(p0: String?, p1: Int) {
        println("otaConnectFailCallback")
        model.showOtaInfo(context.getString(R.string.connection_failed_retrying))
        Thread.sleep(3000)
        WSOTA.deviceConnect(
            context,
            BleDeviceUtil.getInstance().getBluetoothDevice(TransferUtil.getInstance().device!!.identifier)
        )
    }

    override fun otaConnectSuccessCallback(p0: WSOTA.DeviceInfo?) {
        println("otaConnectSuccessCallback")
        // The update starts as soon as the link is up, and progress then jumps to 35.
        WSOTA.startUpdate(1)
        model.showOtaInfo(context.getString(R.string.start_update))
        model.otaProgress.value = 35
    }

    override fun otaDeviceInfoUpdateCallback(p0: WSOTA.DeviceInfo?) {
        println("otaDeviceInfoUpdateCallback")
        model.showOtaInfo(context.getString(R.string.device_info_update_callback))
    }

    override fun otaDisconnect(p0: String?) {
        println("otaDisconnect " + p0)
        // updateOtaFlag is set true only in otaUpdateProgressCallback and false in
        // otaUpdateFailCallback. A disconnect after transfer began therefore takes the completion
        // path: progress goes to 95, otaCount goes up and BLE handling restarts.
        if (model.updateOtaFlag) {
            model.otaProgress.value = 95
            model.otaCount++
            model.startBleDeviceUtil()
            // The name callback is created with this context and registered after BleDeviceUtil is
            // restarted.
            BleDeviceUtil.getInstance().setNewNameCallback(model.newNameCallback(context))
        } else {
            model.showOtaInfo(context.getString(R.string.disconnected_reconnecting))
            // No reconnect when the disconnect reason is the update-error retry message
            if (!p0.equals("升级错误，正在重新升级")) {
                Thread.sleep(3000)
                WSOTA.deviceConnect(
                    context,
                    BleDeviceUtil.getInstance()
                        .getBluetoothDevice((TransferUtil.getInstance().device!!.identifier))
                )
            }
        }
    }

    override fun otaModeSetSuccessCallback() {
        println("otaModeSetSuccessCallback")
        model.showOtaInfo(context.getString(R.string.mode_switch_success))
    }

    override fun otaModeSetFailCallback(p0: String?) {
        println("otaModeSetFailCallback")
        println("模式切换失败 : " + p0)
        model.showOtaInfo(context.getString(R.string.mode_switch_failed))
    }

    override fun otaUpdateProgressCallback(p0: Int, p1: Int) {
        println("otaUpdateProgressCallback")
        // Marking transfer as started here decides how otaDisconnect treats the next disconnect.
        model.updateOtaFlag = true
        model.showOtaInfo(context.getString(R.string.firmware_transfer_message))
        // Transfer progress is mapped onto the 50..90 range of the overall progress
        model.otaProgress.value = ((p1.toFloat()*100/p0)*0.4).toInt()+50
    }

    override fun otaUpdateFailCallback(p0: String?) {
        println("otaUpdateFailCallback")
        println("升级失败 : $p0")
        // Clearing the flag sends any following disconnect down the reconnect path instead of the
        // completion path.
        model.updateOtaFlag = false
        model.showOtaInfo(context.getString(R.string.update_failed_retrying))
        Thread.sleep(3000)
        WSOTA.deviceConnect(
            context,
            BleDeviceUtil.getInstance()
                .getBluetoothDevice((TransferUtil.getInstance().device!!.identifier))
        )
    }

    /**
     * This callback only logs.
     */
    override fun otaRegValueCallback(p0: String?, p1: Int, p2: Int, p3: Int, p4: Int) {
        println("otaRegValueCallback")
    }
}
