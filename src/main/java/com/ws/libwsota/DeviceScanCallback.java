/*
 * Forwards Bluetooth LE scan results for devices that report a name to WSOTA's shared event
 * callback, after WSOTA parses their advertising data.
 */
package com.ws.libwsota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Unnamed devices are skipped before parsing, so the callback never receives them.
        if (device.getName() != null) {
            WSOTA.DeviceInfo deviceInfo = WSOTA.parseScanRecord(device, scanRecord);
            WSOTA.eventCallback.otaDeviceScanCallback(deviceInfo, device, rssi);
        }
    }
}
