/*
 * Drives over-the-air firmware updates of a Bluetooth LE peripheral from Android through one
 * static state machine, otaMainLoop. It takes string events from public calls, GATT callbacks and
 * java.util.Timer timeouts and moves the shared Ota record through numbered states. load validates
 * a firmware file and extracts a table of named command packets; deviceConnect then connects,
 * negotiates the MTU, finds the OTA service, enables notifications and reads versions and work
 * mode. startUpdate may first reboot the device into update mode and reconnect through a filtered
 * scan, then sends the request commands and streams the image over the data characteristic until
 * the device reports a result. Results reach the app through eventCallback, which reposts most
 * events to a Handler, while hook callbacks can intercept connect and mode-set outcomes for
 * internal multi-step flows.
 */
package com.ws.libwsota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class WSOTA {
    static final private String tag = "WSOTA_Lib";
    /**
     * Single shared session record; every event handler reads and writes it under the WSOTA.class
     * lock in otaMainLoop, while GattInit and deviceDisconnect change it without taking that lock.
     */
    private static Ota ota = new Ota();
    /**
     * Application listener set by setEventCallback; eventCallback forwards to it and checks it for
     * null again at delivery time, so leaving it null drops events.
     */
    private static EventCallback userEventCallback;
    /**
     * Receives the extra characteristics enabled from mUUIDArray, plus every read result and every
     * notification from a characteristic other than the OTA report one.
     */
    private static OtaCharacteristicAndDataCallback gOtaCharacteristicAndDataCallback;
    /**
     * Each row lists a service UUID at index 0 followed by characteristic UUIDs; after the OTA
     * service is handled, onServicesDiscovered enables notifications on each listed characteristic
     * it finds.
     */
    private static String[][] mUUIDArray;

    /**
     * Takes effect for the next service discovery, so it must be set before connecting.
     */
    public static void setUUIDArray(String[][] uuidArray) {
        mUUIDArray = uuidArray;
    }

    public static void setOtaCharacteristicAndDataCallback(OtaCharacteristicAndDataCallback otaCharacteristicAndDataCallback) {
        gOtaCharacteristicAndDataCallback = otaCharacteristicAndDataCallback;
    }

    /**
     * App hook for characteristics outside the OTA service: sendCharacteristic announces each
     * extra characteristic whose notifications were enabled, and sendDataCharacteristic delivers
     * read results and foreign notifications.
     */
    public interface OtaCharacteristicAndDataCallback {
        void sendCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
        void sendDataCharacteristic(BluetoothGattCharacteristic characteristic);
    }

    /**
     * Work mode values as reported by getMode or the advertisement; reboot_mode maps 1, 2 and 3 to
     * the rbUpdate, rbFission and rbFFission commands and any other value to rbNormal, and
     * start_update refuses to run when the current mode is 2 or higher.
     */
    public static final int WORK_MODE_NORMAL = 0;
    public static final int WORK_MODE_UPDATE = 1;
    public static final int WORK_MODE_FISSION = 2;
    public static final int WORK_MODE_FORCE_FISSION = 3;

    /**
     * Returns the session to state 1 and clears the retry counter, then asks the current GATT link
     * to drop. The resulting disconnect arrives through gattCallback as device_disconnect, which
     * in state 1 with status 0 is only logged. Handlers in otaMainLoop use it as their retry step
     * and then raise mFlagConnect.
     */
    @SuppressLint("MissingPermission")
    public static void GattInit()
    {
        ota.state = 1;
        ota.countError = 0;
        if (ota.gatt != null)
            ota.gatt.disconnect();
    }
    /**
     * Called from scanOTACallback once the rebooted device is seen: stops that filtered scan and
     * starts a fresh user_connect to ota.device, which the scan callback has just replaced,
     * passing arguments so connectTime restarts and the 5 s auto-reconnect window applies again.
     */
    @SuppressLint("MissingPermission")
    public static void onConnectBoot()
    {
        WSOTA.bluetoothAdapter.getBluetoothLeScanner().stopScan(scanOTACallback);
        otaMainLoop("user_connect", ota.context, ota.device);
    }

    /**
     * Blocks the calling thread; an interrupt is printed and swallowed, so the wait can end early.
     */
    private static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }




    /**
     * Central state machine: cmd names an event and arg carries its payload. The whole body holds
     * the WSOTA.class lock, which is reentrant, so handlers call otaMainLoop recursively to chain
     * into the next step. Returns a localized message when a public request is refused and null
     * otherwise; failures found later are reported through the Ota helpers or eventCallback.
     * Sleeps inside handlers keep the lock, delaying every other event.
     */
    private static String otaMainLoop(String cmd, Object... arg) {
        synchronized (WSOTA.class) {
            switch (cmd) {
                case "user_connect": {
                    // A new connection clears the post-update marker, so later non-zero disconnect
                    // statuses are again reported as connection failures in device_disconnect.
                    mFlagUpgradation = false;
                    // With no arguments the call restarts the stored device: the link is reset to
                    // state 1 first so the state check below passes.
                    if (arg.length == 0) {
                        ota.state = 1;
                        ota.countError = 0;
                        if (ota.gatt != null) ota.gatt.disconnect();
                    }

                    // Only an idle session in state 1 may connect; state 0 and states 3 to 21 are
                    // refused with a message.
                    if (ota.state != 1)
                        return getString(R.string.the_device_is_connected_or_in_a_connection);

                    // Cancels any pending timeout so an old fallback cannot fire into the new
                    // connection.
                    timerStop(ota.timeout);
                    ota.timeout = null;
                    // With arguments, connectTime restarts here; the 5 s auto-reconnect and 8 s
                    // service-retry windows are measured from it.
                    if(arg.length != 0)
                    {
                        ota.connectTime = new Date().getTime();
                        ota.context = (Context) arg[0];
                        ota.device = (BluetoothDevice) arg[1];
                    }
                    // Looks the device up again by address through the default adapter, so later
                    // calls use the adapter's own BluetoothDevice object.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    ota.device = adapter.getRemoteDevice(ota.device.getAddress());

                    // The connect happens 50 ms later on a timer thread. The handle is stored
                    // in ota.timeout, so stopping ota.timeout cancels it. Transport 2 is
                    // BluetoothDevice.TRANSPORT_LE, and autoConnect false makes it a direct
                    // connection.
                    ota.timeout = timerStart(50, new TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            // A fresh DeviceInfo is built for each connect, so values that
                            // scanOTACallback copied into the previous object do not carry over;
                            // versions and mode stay -1 until the cmd_complete chain fills them.
                            ota.deviceInfo = new DeviceInfo();
                            ota.deviceInfo.addr = ota.device.getAddress();
                            ota.deviceInfo.name = ota.device.getName();

                            // State 3 marks a connect in flight; device_connected accepts only
                            // this state.
                            ota.state = 3;
                            ota.gatt = ota.device.connectGatt(ota.context, false, gattCallback, 2);
                            // connectGatt returns null when it cannot start, and the failure is
                            // reported at once instead of waiting for a callback.
                            if (ota.gatt == null)
                                ota.otaConnectFailCallback(getString(R.string.unable_to_connect_check_if_the_bluetooth_adapter_is_turned_on), -1);
                        }
                    });

                    break;
                }
                case "user_disconnect": {
                    // Refused with a failure callback when no connection was ever attempted;
                    // otherwise resets every session flag and hook so a later user_connect starts
                    // from state 1.
                    if (ota.state < 2) {
                        Log.d(tag, "非预期的事件 " + cmd);
                        ota.otaConnectFailCallback("非预期的事件 " + cmd, -1);
                        break;
                    }
                    if (ota.gatt != null) ota.gatt.disconnect();
                    ota.state = 1;
                    ota.countError = 0;
                    ota.connectTime = 0;
                    ota.updating = false;
                    ota.abortUpdate = false;
                    ota.connectHookCallback = null;
                    ota.modeSetHookCallback = null;
                    timerStop(ota.timeout);
                    ota.timeout = null;
                    System.out.println("断开连接");
                    break;
                }
                case "device_connected": {
                    if (ota.state != 3) {/*错误发现*/
                        Log.d(tag, "非预期的事件：" + cmd + " " + ota.state);
                        break;
                    }
                    // Requests the high connection priority, then waits 1 s while holding the lock
                    // before asking for a 247-byte MTU; onMtuChanged normally answers with
                    // mtu_exchange.
                    ota.gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ota.state = 4;
                    ota.gatt.requestMtu(247);
                    // Fallback if no MTU answer arrives within 4 s: continue with 23, the default
                    // ATT MTU, which gives 20-byte data packets (23 - 3).
                    ota.timeout = timerStart(4000, new TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            otaMainLoop("mtu_exchange", 23);
                        }
                    });
                    break;
                }
                case "device_disconnect": {
                    // Stops any pending timeout first so no timer acts on the closed link.
                    timerStop(ota.timeout);
                    ota.timeout = null;
                    // Closes the GATT object and repeats close ten more times 10 ms apart before
                    // dropping the reference; gattCallback has already closed it once.
                    if (ota.gatt != null) {
                        ota.gatt.close();
                        for (int i = 0; i < 10; i++) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ota.gatt.close();
                        }
                        System.out.println("关闭gatt");
                        ota.gatt = null;
                    }

                    // arg[0] is the status from onConnectionStateChange; 0 is GATT_SUCCESS.
                    int errorCode = (int) arg[0];
                    System.out.println("错误码：" + errorCode);

                    // A non-zero status outside a finished update is reported straight to
                    // eventCallback as a connection failure, bypassing connectHookCallback and
                    // leaving ota.state unchanged.
                    if(errorCode != 0 && !mFlagUpgradation)
                    {
                        System.out.println("重连状态");
                        mFlagConnect = false;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        eventCallback.otaConnectFailCallback("设备已断开，错误码",(int) arg[0]);
                        break;
                    }
                    // States 0 and 1 mean no connection was in progress, so the event is only
                    // logged.
                    if (ota.state < 2) {
                        Log.d(tag, "非预期的事件 " + cmd);
                        break;
                    }
                    // Before state 7, a drop within 5 s of connectTime only calls GattInit and
                    // raises mFlagConnect. Example: a drop in state 5, 3 s after connecting, takes
                    // this path, while one at 6 s falls through to the connection failure report
                    // at the end.
                    if (ota.state < 7 && new Date().getTime() < ota.connectTime + 5000) {/*自动重连5秒*/
                        GattInit();
                        mFlagConnect = true;
                        break;
                    }
                    // A mode-set reboot with reconnect requested waits 2.8 s, then scans for the
                    // device under three possible addresses and reconnects through scanOTACallback
                    // and onConnectBoot.
                    if (ota.state == 14 && ota.modeSetReconnect) {
                        ota.timeout = timerStart(2800, new TimeoutCallback() {
                            @Override
                            public void onTimeout() {
                                ota.state = 1;
                                ota.countError = 0;
                                // Keeps the pre-reboot DeviceInfo so a failed reconnect can still
                                // report the new work mode from it.
                                DeviceInfo deviceInfo = ota.deviceInfo;

                                // Temporary hook replacing the app's connect callbacks for this
                                // reconnect. Success reports the refreshed DeviceInfo and then
                                // mode-set success; failure restores the old info with workMode
                                // set to the requested mode, reports a disconnect, and still
                                // reports mode-set success. Each path clears the hook first, so
                                // nested reports reach the app.
                                ota.connectHookCallback = new ConnectHookCallback() {
                                    @Override
                                    public void otaConnectSuccessCallback(DeviceInfo deviceInfo) {
                                        ota.connectHookCallback = null;
                                        ota.otaDeviceInfoUpdateCallback();
                                        ota.otaModeSetSuccessCallback();
                                    }

                                    @Override
                                    public void otaConnectFailCallback(String errStr, int errCode) {
                                        ota.connectHookCallback = null;
                                        ota.deviceInfo = deviceInfo;
                                        ota.deviceInfo.workMode = ota.modeSetValue;

                                        ota.otaDeviceInfoUpdateCallback();

                                        ota.otaDisconnect(errStr);
                                        ota.otaModeSetSuccessCallback();
                                    }

                                    @Override
                                    public void otaDisconnect(String errStr) {
                                        ota.connectHookCallback = null;
                                    }
                                };

                                // Caches the adapter in bluetoothAdapter so deviceDisconnect can
                                // stop this scan later.
                                bluetoothAdapter = ((BluetoothManager) ota.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                                // The filters accept a fixed hard-coded address, mNewDevice as
                                // computed by start_update, and the address used before the
                                // reboot; scanOTACallback checks the same three.
                                ScanFilter scanFilter = new ScanFilter.Builder().setDeviceAddress("FB:DF:ED:AC:34:56").build();
                                ScanFilter scanFilter2 = new ScanFilter.Builder().setDeviceAddress(mNewDevice).build();
                                ScanFilter scanFilter3 = new ScanFilter.Builder().setDeviceAddress(ota.device.getAddress()).build();
                                filters.add(scanFilter);
                                filters.add(scanFilter2);
                                filters.add(scanFilter3);
                                // Low-power mode with every match reported; the scan callback is
                                // stopped before it is started again.
                                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();
                                System.out.println("过滤设备：FB:DF:ED:AC:34:56 、 "+ota.device.getAddress()+" 、 "+mNewDevice);
                                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanOTACallback);
                                bluetoothAdapter.getBluetoothLeScanner().startScan(filters, scanSettings, scanOTACallback);

                            }
                        });
                        break;
                    } else if (ota.state >= 12) {
                        if (ota.state == 13) {
                            ota.otaDisconnect(getString(R.string.the_device_is_disconnected_with_an_error_code) + "：" + ((int) arg[0]));
                            ota.otaModeSetFailCallback(getString(R.string.the_device_is_disconnected_with_an_error_code) + "：" + ((int) arg[0]));
                        } else if (ota.state == 14) {
                            // A device that dropped after acknowledging the mode command counts as
                            // a successful change; the info update carries the new workMode before
                            // otaModeSetSuccessCallback.
                            ota.deviceInfo.workMode = ota.modeSetValue;
                            ota.otaDeviceInfoUpdateCallback();
                            ota.otaDisconnect(getString(R.string.the_device_is_disconnected_with_an_error_code) + "：" + ((int) arg[0]));
                            ota.otaModeSetSuccessCallback();
                        } else {
                            ota.otaDisconnect(getString(R.string.the_device_is_disconnected_with_an_error_code) + "：" + ((int) arg[0]));
                            // Only state 12 reaches this test with state below 15, so the update
                            // flag is cleared there; states 15 to 21 get the extra report below.
                            if (ota.state < 15) {
                                ota.updating = false;
                                ota.state = 1;
                                ota.countError = 0;
                            }
                        }

                        // Update steps (16 to 20) also get otaUpdateFailCallback, and a pending
                        // register access (21) gets otaRegValueCallback with the message and zero
                        // values.
                        if (ota.state >= 16 && ota.state <= 20)
                            eventCallback.otaUpdateFailCallback(getString(R.string.the_device_is_disconnected_with_an_error_code) + "：" + ((int) arg[0]));
                        else if (ota.state == 21)
                            eventCallback.otaRegValueCallback(getString(R.string.the_device_is_disconnected_with_an_error_code) + "：" + ((int) arg[0]),
                                    0, 0, 0, 0);

                    } else
                        ota.otaConnectFailCallback(getString(R.string.the_device_is_disconnected_with_an_error_code) + "：" + ((int) arg[0]), (int) arg[0]);

                    // Every path that did not break early ends idle in state 1 with the error
                    // counter cleared.
                    ota.state = 1;
                    ota.countError = 0;

                    break;
                }
                // Stores the firmware parsed by load; state 0 is promoted to 1 so connecting
                // becomes possible, and states 7 and above are refused so the command table does
                // not change under a connected session.
                case "load_frimware": {
                    if (ota.state == 0) {
                        ota.state = 1;
                        ota.countError = 0;
                    } else if (ota.state >= 7) {
                        return getString(R.string.in_the_connected_state_reloading_the_firmware_is_not_allowed);
                    }
                    ota.frimInfo = (FrimInfo) arg[0];
                    ota.frimData = (byte[]) arg[1];
                    ota.cmds = (FrimCmd[]) arg[2];
                    ota.otaBeaconCmd = (FrimCmd) arg[3];
                    // If a wake-up beacon is advertising, it is restarted with the new firmware's
                    // frimOtaBcn bytes, or stopped with a failure report when the new firmware has
                    // none.
                    if (leAdvertiserCallback != null) {
                        if (ota.otaBeaconCmd == null) {
                            otaBeaconStop();
                            eventCallback.otaBeaconFailCallback(getString(R.string.firmware_is_not_supported), -1);
                        } else
                            otaBeaconStart();
                    }
                    break;
                }
                // Below state 15, abort only sets a flag that the mode-set hook in start_update
                // checks. In states 15 to 20 it returns to state 12 and stops the timeout, so
                // later write and notify events no longer match state 20 and streaming stops. In
                // other states it only clears the flags.
                case "abort_update": {
                    if (ota.state < 15)
                        ota.abortUpdate = true;
                    else if (ota.state <= 20) {
                        ota.state = 12;
                        timerStop(ota.timeout);
                        ota.timeout = null;
                        ota.updating = false;
                        ota.abortUpdate = false;
                    } else {
                        ota.updating = false;
                        ota.abortUpdate = false;
                    }
                    break;
                }
                case "service_found": {

                    Log.d(tag, "发现服务：" + cmd + " " + ota.state);
                    if (ota.state != 5) {/*错误发现*/
                        Log.d(tag, "非预期的事件：" + cmd + " " + ota.state);
                        break;
                    }
                    // Cancels the 8 s discovery timeout; a non-zero status is only logged and the
                    // lookup still proceeds.
                    timerStop(ota.timeout);
                    ota.timeout = null;
                    int status = (int) arg[0];
                    if (status != 0) {/*服务发现状态错误*/
                        Log.d(tag, "服务发现错误：" + status + " " + ota.state);
                    }
                    // 0000fab0 is the OTA service; fab1, fab2 and fab3 below are looked up as its
                    // control, data and report characteristics.
                    BluetoothGattService svc = ota.gatt.getService(UUID.fromString("0000fab0-0000-1000-8000-00805f9b34fb"));
                    /*无OTA服务*/
                    if(svc == null)
                    {
                        // A missing service within 8 s of connectTime is retried through GattInit.
                        // After 8 s, mServiceCount allows two more retries and the third miss
                        // reports failure; the counter is shared with the discovery timeout and is
                        // reset only there.
                        if (new Date().getTime() < ota.connectTime + 8000) {
                            System.out.println("检查服务与特性值");
                            GattInit();
                            mFlagConnect = true;
                            break;
                        }
                        else{
                            mServiceCount++;
                            if(mServiceCount < 3)
                            {
                                GattInit();
                                mFlagConnect = true;
                                break;
                            }
                            ota.otaConnectFailCallback(getString(R.string.no_ota_services_were_found), -1);
                            break;
                        }
                    }

                    // The 100 ms pauses between lookups run under the otaMainLoop lock, about 0.6
                    // s in total on the success path, during which other events wait.
                    sleep(100);

                    ota.controlChar = svc.getCharacteristic(UUID.fromString("0000fab1-0000-1000-8000-00805f9b34fb"));/*控制特征值*/

                    sleep(100);

                    ota.dataChar = svc.getCharacteristic(UUID.fromString("0000fab2-0000-1000-8000-00805f9b34fb"));/*数据特征值*/

                    sleep(100);

                    // All three characteristics must exist, the report one must support notify,
                    // and control and data must support write without response; otherwise the
                    // connection fails.
                    ota.reportChar = svc.getCharacteristic(UUID.fromString("0000fab3-0000-1000-8000-00805f9b34fb"));/*上报特征值*/


                    /*判断ota服务的特征值*/
                    if (ota.controlChar == null
                            || ota.dataChar == null
                            || ota.reportChar == null
                            || (ota.reportChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                            || (ota.controlChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0
                            || (ota.dataChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) {/*服务特征值错误*/
                        ota.otaConnectFailCallback(getString(R.string.the_ota_service_is_incorrect), -1);
                        break;
                    }
                    sleep(100);


                    // If local notification setup fails within 8 s of connectTime, it is retried
                    // through GattInit; after that the connection fails.
                    if (!ota.gatt.setCharacteristicNotification(ota.reportChar, true)) {/*启用通知失败*/
                        if (new Date().getTime() < ota.connectTime + 8000) {
                            System.out.println("使能Notify");
                            GattInit();
                            mFlagConnect = true;
                            break;
                        }
                        ota.otaConnectFailCallback(getString(R.string.ota_notify_cannot_be_enabled), -1);
                        break;
                    }
                    sleep(100);
                    // 0x2902 is the standard Client Characteristic Configuration descriptor;
                    // writing ENABLE_NOTIFICATION_VALUE to it makes the peripheral send report
                    // notifications. Completion arrives in onDescriptorWrite, which raises
                    // enable_notify.
                    BluetoothGattDescriptor cccDesc = ota.reportChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    /*写CCC*/
                    cccDesc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    sleep(100);
                    ota.gatt.writeDescriptor(cccDesc);

                    // State 6 waits for that descriptor write, guarded by a 4 s timeout that fails
                    // the connection.
                    ota.state = 6;
                    ota.timeout = timerStart(4000, new TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            ota.otaConnectFailCallback(getString(R.string.write_ota_ccc_timeout), -1);
                        }
                    });
                    break;
                }
                case "mtu_exchange": {
                    // Arrives either from onMtuChanged or from the 4 s fallback; an unexpected
                    // state is logged but processing continues.
                    if (ota.state != 4) {/*错误发现*/
                        Log.d(tag, "非预期的事件：" + cmd + " " + ota.state);
                        Log.d(tag, "当前状态：" + ota.state);
                    }

                    int mtu = (int) arg[0];
                    Log.d(tag, "mtu：" + mtu);
                    // Capped at 247, the size requested; with 247 each data packet carries 244
                    // bytes (mtu - 3).
                    if (mtu > 247)
                        mtu = 247;
                    ota.mtu = mtu;

                    ota.state = 5;
                    // Discovery starts 200 ms later on its own timer handle, so replacing or
                    // stopping ota.timeout does not cancel it.
                    timerStop(ota.discovery_service_delay);
                    ota.discovery_service_delay = timerStart(200, new TimeoutCallback() {
                        @Override
                        public void onTimeout() {
                            Log.d(tag, "启动服务发现：");
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (this) {
                                // If the link was torn down in the meantime, gatt is null and a
                                // disconnect is reported instead of discovering.
                                if (ota.gatt == null) {
                                    ota.otaDisconnect("升级错误，正在重新升级");
                                    return;
                                }
                                ota.gatt.discoverServices();
                                // Replaces the MTU fallback timer with an 8 s discovery timeout;
                                // on expiry mServiceCount allows two GattInit retries, and the
                                // third timeout resets the counter and fails the connection.
                                timerStop(ota.timeout);
                                ota.timeout = timerStart(8000, new TimeoutCallback() {
                                    @Override
                                    public void onTimeout() {
                                        mServiceCount++;
                                        if(mServiceCount < 3)
                                        {
                                            GattInit();
                                            mFlagConnect = true;
                                        }
                                        else
                                            {
                                                mServiceCount = 0;
                                            ota.otaConnectFailCallback(getString(R.string.service_discovery_timed_out), -1);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                }
                case "report": {
                    if (ota.state != 20) {/*错误发现*/
                        Log.d(tag, "非预期的事件：" + cmd + " " + ota.state);
                        break;
                    }
                    byte[] data = (byte[]) arg[0];

                    // Bytes 0 and 1 hold the code already matched in notify_value; bytes 2 and 3
                    // hold the little-endian result code.
                    int code = u16(data, 2);

                    // Code 0x05 restarts the request sequence from state 15: frimUpdReq is sent
                    // again and the device's answer gives the offset to resume from.
                    if (code == 0x05)
                    {
                        Log.d(tag, "数据丢包，正在重传");
                        ota.state = 15;
                        return otaMainLoop("cmd_complete");
                    }

                    String error;
                    // 0x08 is the only success result; 0x06, 0x09 and any other code fail the
                    // update with a message.
                    if(code == 0x06) error = getString(R.string.flash_write_error);
                    else if(code == 0x09) error = getString(R.string.firmware_validation_failed);
                    else if(code == 0x08) error = null;
                    else error = getString(R.string.device_error_response_code) + "：" + code;

                    if (error == null) {
                        ota.state = 12;
                        ota.updating = false;
                        timerStop(ota.timeout);
                        ota.timeout = null;


                        // On success, mFlagUpgradation keeps the coming reboot disconnect, which
                        // may carry a non-zero status, from being reported as a connection
                        // failure. The final progress call reports frimSize of frimSize, the only
                        // full report, since streaming caps progress at frimSize - 1.
                        mFlagUpgradation = true;
                        eventCallback.otaUpdateProgressCallback(ota.frimSize, ota.frimSize);

                        // Restores the device and info held before the post-reboot reconnect, then
                        // reboots into the mode passed to startUpdate without reconnecting; the
                        // hook only clears itself, so this mode change is not forwarded to the
                        // app's mode-set callbacks.
                        if (oldDeviceInfo != null) ota.deviceInfo = oldDeviceInfo;
                        if (oldDevice != null) ota.device = oldDevice;
                        return otaMainLoop("reboot_mode", ota.updateRebootMode, false, new ModeSetHookCallback() {
                            @Override
                            public void otaModeSetSuccessCallback() {
                                ota.modeSetHookCallback = null;
                                System.out.println("otaModeSetSuccessCallback");
                            }


                            @Override
                            public void otaModeSetFailCallback(String errStr) {
                                ota.modeSetHookCallback = null;
                                System.out.println("otaModeSetFailCallback");
                            }
                        });
                    } else {
                        ota.updating = false;
                        ota.state = 12;
                        eventCallback.otaUpdateFailCallback(error);
                    }



                    break;
                }
                // A failed write reported by onCharacteristicWrite during streaming ends the
                // update with the GATT status in the message; in other states it is only logged.
                case "data_write_fail": {
                    if (ota.state != 20) {/*错误发现*/
                        Log.d(tag, "非预期的事件：" + cmd + " " + ota.state);
                        break;
                    }

                    ota.updating = false;
                    ota.state = 12;
                    eventCallback.otaUpdateFailCallback(getString(R.string.bluetooth_write_failed_error_code) + "：" + ((int) arg[0]));
                    break;
                }
                case "write_success": {
                    // A command write completion (charTimeout above 0) is ignored, since command
                    // answers come by notification. A data write advances txSize by one packet,
                    // clamped to frimSize, and falls through. Example: frimSize 920 with mtu 247
                    // gives txSize 244, 488, 732, then 976 clamped to 920.
                    if (ota.charTimeout > 0) break;
                    ota.txSize += ota.mtu - 3;
                    ota.txSize = ota.txSize > ota.frimSize ? ota.frimSize : ota.txSize;
                    ota.txPackets++;
                    /*继续执行 data_write_success*/
                }
                case "data_write_success": {
                    if (ota.state != 20) {/*错误发现*/
                        Log.d(tag, "非预期的事件：" + cmd + " " + ota.state);
                        break;
                    }

                    // Progress fires each time 1024 more bytes have gone out and again when at
                    // most one MTU remains. lastTxSize starts far negative, so the first packet
                    // reports. The reported value is capped at frimSize - 1.
                    if (ota.lastTxSize <= ota.txSize - 1024 ||/*每1K统计一次*/
                            (ota.frimSize - ota.txSize <= ota.mtu && ota.frimSize != ota.txSize)) { /*剩余一个数据包的情况，超过mtu，100%返回进度*/
                        ota.lastTxSize = ota.txSize;
                        eventCallback.otaUpdateProgressCallback(ota.frimSize, ota.txSize >= ota.frimSize ? ota.frimSize - 1 : ota.txSize);
                    }
                    // Each packet is the next min(remaining, mtu - 3) bytes from txSize, written
                    // to the data characteristic with timeout 0. Example: 920 bytes at mtu 247 go
                    // out as 244, 244, 244 and 188.
                    if (ota.txSize < ota.frimSize) {
                        ota.tailTimeout = 2000;
                        byte[] data;
                        int perpkg = ota.frimSize - ota.txSize;
                        if (perpkg > ota.mtu - 3)
                            perpkg = ota.mtu - 3;

                        data = Arrays.copyOfRange(ota.frimData, ota.txSize, ota.txSize + perpkg);

                        ota_write_char(data, 0);
                    } else {
                        // Once everything is sent, the final mtu bytes (or the whole image if
                        // shorter) are written again after tailTimeout. Each completed tail write
                        // returns here and schedules another, 500 ms apart, until a report stops
                        // ota.timeout or the state leaves 20.
                        ota.timeout = timerStart(ota.tailTimeout, new TimeoutCallback() {
                            @Override
                            public void onTimeout() {
                                /*累计发送的固件代码大于总固件时，进行校尾*/
                                byte[] data;

                                data = Arrays.copyOfRange(ota.frimData, Math.max(0, ota.frimSize - (ota.mtu)), ota.frimSize);

                                ota_write_char(data, 0);
                            }
                        });
                        ota.tailTimeout = 500;
                    }

                    break;
                }
                // Register access needs the idle connected state 12 with no update running and a
                // 12-byte password; an arg[4] value makes it a write.
                case "reg_op": {
                    if (ota.state != 12 || ota.updating) {
                        return getString(R.string.the_current_status_is_incorrect);
                    }
                    byte[] pass = (byte[]) arg[0];
                    int addr = (int) arg[1];
                    int addrSpace = (int) arg[2];
                    int accessSize = (int) arg[3];
                    byte[] regCmd;
                    int crc;

                    if (pass.length != 12)
                        return getString(R.string.the_ota_password_length_is_incorrect);
                    // Layout: two fixed leading bytes, address space, access size, the address
                    // big-endian, for writes the value big-endian, then two CRC bytes; a read is
                    // 10 bytes and a write 14.
                    if (arg.length > 4) {
                        int val = (int) arg[4];
                        regCmd = new byte[]{(byte) (0x0D), (byte) (0xD4), (byte) (addrSpace & 0xFF), (byte) (accessSize & 0xFF),
                                (byte) (addr >> 24), (byte) (addr >> 16 & 0xFF), (byte) (addr >> 8 & 0xFF), (byte) (addr & 0xFF),
                                (byte) (val >> 24), (byte) (val >> 16 & 0xFF), (byte) (val >> 8 & 0xFF), (byte) (val & 0xFF),
                                (byte) (0), (byte) (0)};
                    } else {
                        regCmd = new byte[]{(byte) (0x0D), (byte) (0xD4), (byte) (addrSpace & 0xFF), (byte) (accessSize & 0xFF),
                                (byte) (addr >> 24), (byte) (addr >> 16 & 0xFF), (byte) (addr >> 8 & 0xFF), (byte) (addr & 0xFF),
                                (byte) (0), (byte) (0)};
                    }
                    // The CRC covers the command without its CRC bytes, then the firmware's vendor
                    // and product ids low byte first, then the password, and is stored
                    // little-endian in the last two bytes; the password bytes themselves are not
                    // sent.
                    crc = crc16_ccitt_calc(regCmd, 0, regCmd.length - 2, 0x0000);
                    crc = crc16_ccitt((byte) (ota.frimInfo.frimVendorId & 0xFF), crc);
                    crc = crc16_ccitt((byte) (ota.frimInfo.frimVendorId >> 8 & 0xFF), crc);
                    crc = crc16_ccitt((byte) (ota.frimInfo.frimProductId & 0xFF), crc);
                    crc = crc16_ccitt((byte) (ota.frimInfo.frimProductId >> 8 & 0xFF), crc);
                    crc = crc16_ccitt_calc(pass, 0, pass.length, crc);
                    regCmd[regCmd.length - 2] = (byte) (crc & 0xFF);
                    regCmd[regCmd.length - 1] = (byte) (crc >> 8 & 0xFF);
                    // The command goes into the reserved custom slot cmds[0] so ota_cmd_send can
                    // find it by name; the answer is handled by cmd_complete in state 21 within 5
                    // s.
                    ota.cmds[0].cmd = regCmd;

                    if (!ota_cmd_send("custom", 5000)) {
                        return getString(R.string.command_failed_to_send);
                    }

                    ota.state = 21;

                    break;
                }
                // Outside state 12 the refusal is returned to a direct caller, or passed to the
                // hook supplied as arg[2], in which case null is returned.
                case "reboot_mode": {
                    if (ota.state != 12) {
                        if (arg.length <= 2)
                            return getString(R.string.the_current_status_does_not_allow);
                        else {
                            ((ModeSetHookCallback) arg[2]).otaModeSetFailCallback(getString(R.string.the_current_status_does_not_allow));
                            return null;
                        }
                    }
                    if (arg.length > 2)
                        ota.modeSetHookCallback = (ModeSetHookCallback) arg[2];
                    // modeSetReconnect comes from arg[1] (waitResponse in rebootToMode) and
                    // decides whether device_disconnect rescans and reconnects after the reboot.
                    ota.modeSetValue = (int) arg[0];
                    ota.modeSetReconnect = (boolean) arg[1];
                    String diffCmd;
                    if (ota.modeSetValue == WORK_MODE_UPDATE) diffCmd = "rbUpdate";
                    else if (ota.modeSetValue == WORK_MODE_FISSION) diffCmd = "rbFission";
                    else if (ota.modeSetValue == WORK_MODE_FORCE_FISSION) diffCmd = "rbFFission";
                    else diffCmd = "rbNormal";
                    System.out.println("cmd:"+diffCmd);

                    // Requesting rbFission sets mFlag so onCharacteristicChanged prints the next
                    // notified value.
                    if(diffCmd.equals("rbFission")) ota.mFlag = true;
                    // State 13 waits up to 10 s for the answer. If the firmware table lacks the
                    // command, the state goes back to 12 and the refusal is returned or sent to
                    // the mode-set callback.
                    ota.state = 13;
                    if (!ota_cmd_send(diffCmd, 10000)) {
                        ota.state = 12;
                        if (arg.length <= 2)
                            return getString(R.string.the_firmware_does_not_support_this_command);
                        else {
                            ota.otaModeSetFailCallback(getString(R.string.the_firmware_does_not_support_this_command));
                            return null;
                        }
                    }
                    break;
                }
                // Refuses unless connected and idle, the device is in normal or update mode, and
                // the loaded firmware version is strictly greater than deviceFirmVer; for example,
                // frimVer 5 against device version 5 is refused.
                case "start_update": {
                    if (ota.state != 12)
                        return getString(R.string.failed_to_start_update_with_status_not_allowed);
                    if (ota.deviceInfo.workMode >= WORK_MODE_FISSION)
                        return getString(R.string.updates_are_only_allowed_in_normal_or_upgrade_mode);

                    /*固件版本不大于设备中的版本*/
                    if (ota.frimInfo.frimVer <= ota.deviceInfo.deviceFirmVer)
                        return getString(R.string.the_firmware_version_is_less_than_or_equal_to_the_device_version_and_cannot_be_updated);
                    // mNewDevice is the current address with every octet increased by one, 255
                    // wrapping to 0, each written as two uppercase hex digits; for example, octet
                    // 0A becomes 0B and FF becomes 00. It is one of the scan filters after a
                    // reboot.
                    mNewDevice = "";
                    String[] macAddr = (ota.device.getAddress()).split(":");
                    for (String a : macAddr) {
                        int temp = (Integer.parseInt((a), 16) + 1) > 255 ? 0 : (Integer.parseInt((a), 16) + 1);
                        if (temp < 16)
                            mNewDevice += "0" + Integer.toHexString(temp).toUpperCase() + ":";
                        else
                            mNewDevice += (Integer.toHexString(temp).toUpperCase() + ":");
                    }
                    mNewDevice = mNewDevice.substring(0, mNewDevice.length() - 1);
                    System.out.println(mNewDevice);

                    // arg[0] is the work mode the device is rebooted into after a successful
                    // transfer, used by the report handler.
                    ota.updateRebootMode = (int) arg[0];
                    ota.abortUpdate = false;
                    // From normal mode the device is first rebooted into update mode with
                    // reconnect. When the reconnect reaches state 12 the hook sets updating, and
                    // the state 11 handler sees updating with workMode 1 and calls start_update
                    // again, which now takes the update-mode branch.
                    if (ota.deviceInfo.workMode == WORK_MODE_NORMAL) {/*一般模式先升级模式*/
                        return otaMainLoop("reboot_mode", WORK_MODE_UPDATE, true, new ModeSetHookCallback() {
                            @Override
                            public void otaModeSetSuccessCallback() {

                                ota.modeSetHookCallback = null;


                                // If abortUpdate was set during the reboot, updating stays false,
                                // so the state 11 handler does not restart the update.
                                if (ota.abortUpdate) {/*用户取消*/
                                    ota.abortUpdate = true;
                                } else if (ota.state == 12) {/*成功，开始升级*/
                                    ota.updating = true;
                                } else {
                                    ota.updating = true;
                                }

                            }

                            // If the mode switch fails, the update ends with a message asking for
                            // a manual switch.
                            @Override
                            public void otaModeSetFailCallback(String errStr) {
                                ota.updating = false;
                                ota.modeSetHookCallback = null;
                                eventCallback.otaUpdateFailCallback(getString(R.string.switching_to_upgrade_mode_failed_please_manually_switch_and_try_again));
                            }


                        });
                    } else if (ota.deviceInfo.workMode == WORK_MODE_UPDATE) {/*升级模式直接开始升级*/
                        // Already in update mode: state 15 starts the request sequence at once.
                        ota.state = 15;
                        ota.updating = true;
                        return otaMainLoop("cmd_complete");
                    }
                    break;
                }
                // Answer handler for every command. notify_value passes the notification bytes
                // when the code equals the sent opcode plus one; the command timeout in
                // ota_write_char calls it with no arguments, which each state treats as a missing
                // answer.
                case "cmd_complete": {
                    // A cleared updating flag in states 15 to 20 sends the session back to state
                    // 12 instead of advancing.
                    if (ota.state >= 15 && ota.state <= 20 && !ota.updating)/*升级指令发送过程中取消升级*/
                    {
                        ota.state = 12;
                        break;
                    }

                    // State 7 begins reading device information: getAppVer if the firmware's table
                    // has it (state 9), otherwise getFrimVer (state 8).
                    if (ota.state == 7) {
                        ota.state = 9;
                        if (!ota_cmd_send("getAppVer", 5000)) {
                            ota.state = 8;
                            ota_cmd_send("getFrimVer", 5000);
                        }

                        break;
                    } else if (ota.state == 9) {
                        // countError counts failures across the whole information sequence: the
                        // first ten restart from state 7, and the eleventh fails the connection
                        // and resets the counter.
                        if (arg.length == 0) {
                            ota.countError++;
                            if (ota.countError > 10) {
                                ota.countError = 0;
                                otaCmdFail(getString(R.string.failed_to_get_device_information_possible_firmware_does_not_match_the_product));
                            } else {
                                ota.state = 7;
                                return otaMainLoop("cmd_complete");
                            }
                            break;
                        }
                        // Answers carry a result code at bytes 2-3, the answered info type at 4-5
                        // and the value at 6-7, all little-endian; getAppVer must answer type 0
                        // with code 0.
                        int code = u16((byte[]) arg[0], 2);
                        int cmdType = u16((byte[]) arg[0], 4);
                        if (cmdType == 0 && code == 0) {
                            ota.deviceInfo.appVer = u16((byte[]) arg[0], 6);
                            ota.state = 10;
                            ota_cmd_send("getStckVer", 5000);
                            break;
                        }
                        ota.countError++;
                        if (ota.countError > 10) {
                            ota.countError = 0;
                            otaCmdFail(getString(R.string.get_device_information_error_response_code) + "：" + code);
                        } else {
                            ota.state = 7;
                            return otaMainLoop("cmd_complete");
                        }
                        break;
                    } else if (ota.state == 8 || ota.state == 10) {
                        if (arg.length == 0) {
                            ota.countError++;
                            if (ota.countError > 10) {
                                ota.countError = 0;
                                otaCmdFail(getString(R.string.failed_to_get_device_information_possible_firmware_does_not_match_the_product));
                            } else {
                                ota.state = 7;
                                return otaMainLoop("cmd_complete");
                            }
                            break;
                        }
                        // getStckVer must answer type 1. The firmware type then picks which
                        // version is compared with the firmware: type 0 uses appVer, any other
                        // type uses stackVer.
                        if (ota.state == 10) {
                            int code = u16((byte[]) arg[0], 2);
                            int cmdType = u16((byte[]) arg[0], 4);
                            if (cmdType != 1 || code != 0) {
                                ota.countError++;
                                if (ota.countError > 10) {
                                    ota.countError = 0;
                                    otaCmdFail(getString(R.string.get_device_information_error_response_code) + "：" + code);
                                } else {
                                    ota.state = 7;
                                    return otaMainLoop("cmd_complete");
                                }
                                break;
                            }
                            ota.deviceInfo.stackVer = u16((byte[]) arg[0], 6);
                            if (ota.frimInfo.frimType == 0) {
                                ota.deviceInfo.deviceFirmVer = ota.deviceInfo.appVer;
                                System.out.println("ota.deviceInfo.deviceFirmVer = ota.deviceInfo.appVer;");
                            } else {
                                ota.deviceInfo.deviceFirmVer = ota.deviceInfo.stackVer;
                                System.out.println("ota.deviceInfo.deviceFirmVer = ota.deviceInfo.stackVer;");
                            }

                        } else {
                            int code = u16((byte[]) arg[0], 2);
                            int cmdType = u16((byte[]) arg[0], 4);
                            // For getFrimVer the answered type must equal the loaded firmware's
                            // frimType, and the value becomes the device firmware version
                            // directly.
                            if (cmdType != ota.frimInfo.frimType || code != 0) {
                                ota.countError++;
                                if (ota.countError > 10) {
                                    ota.countError = 0;
                                    otaCmdFail(getString(R.string.get_device_information_error_response_code) + "：" + code);
                                } else {
                                    ota.state = 7;
                                    return otaMainLoop("cmd_complete");
                                }
                                break;
                            }
                            ota.deviceInfo.deviceFirmVer = u16((byte[]) arg[0], 6);
                        }

                        // State 11 asks for the work mode, which the answer returns at bytes 2-3.
                        ota.state = 11;


                        ota_cmd_send("getMode", 5000);

                        break;
                    } else if (ota.state == 11) {
                        if (arg.length == 0) {
                            ota.countError++;
                            if (ota.countError > 10) {
                                ota.countError = 0;
                                otaCmdFail(getString(R.string.failed_to_get_device_information_possible_firmware_does_not_match_the_product));
                            } else {
                                ota.state = 7;
                                return otaMainLoop("cmd_complete");
                            }
                            break;
                        }
                        // Reaching state 12 completes the connection. The success callback runs
                        // synchronously and may be a hook that sets updating, which is tested
                        // right after it.
                        int mode = u16((byte[]) arg[0], 2);
                        ota.state = 12;
                        ota.deviceInfo.workMode = mode;
                        ota.otaConnectSuccessCallback();
                        if (ota.updating) {
                            if (ota.deviceInfo.workMode != WORK_MODE_UPDATE) {
                                ota.updating = false;
                                eventCallback.otaUpdateFailCallback(getString(R.string.switching_to_upgrade_mode_failed_please_manually_switch_and_try_again));
                            } else
                                return otaMainLoop("start_update", ota.updateRebootMode);
                        }
                        break;
                    } else if (ota.state == 13) {/*正在修改模式*/
                        if (arg.length == 0) {/*修改模式失败*/
                            ota.state = 12;
                            ota.otaModeSetFailCallback(getString(R.string.the_remote_response_timed_out));

                        } else {/*正常收到回复*/
                            ota.state = 14;/*重启状态中*/
                            // Any answer counts as acceptance: the link is dropped so the device
                            // can reboot, and device_disconnect finishes the mode change from
                            // state 14.
                            if (ota.gatt != null) {
                                ota.gatt.disconnect();
                                System.out.println("关闭连接");
                            }
                        }
                        break;
                    } else if (ota.state == 15) {/*升级中，指令1*/
                        ota.state = 16;
                        // frimUpdReq opens the update; state 16 handles its answer.
                        ota_cmd_send("frimUpdReq", 5000);

                        break;
                    } else if (ota.state == 16) {/*升级中，指令2*/
                        if (arg.length == 0) {
                            ota.updating = false;
                            ota.state = 12;
                            eventCallback.otaUpdateFailCallback(getString(R.string.failed_to_send_upgrade_request));
                            break;
                        }
                        // The answer gives the resume point in 4096-byte units. Example: 3 means
                        // 12288 bytes, so streaming starts there and the frimUpdInf commands are
                        // skipped; 0 starts the frimUpdInf sequence from its first entry.
                        int code = u16((byte[]) arg[0], 2);
                        int txSize = u16((byte[]) arg[0], 4);
                        if (code != 0) {
                            ota.updating = false;
                            ota.state = 12;
                            eventCallback.otaUpdateFailCallback(getString(R.string.device_refusal_upgrade_response_code) + "：" + code);
                            break;
                        }

                        ota.txSize = txSize * 4096;
                        ota.lastTxSize = -100000000;
                        ota.txPackets = 0;
                        ota.frimSize = ota.frimData.length;
                        ota.updInfIdx = 0;

                        if (ota.txSize <= 0) {
                            ota.state = 17;
                            ota_cmd_send("frimUpdInf", 5000, ota.updInfIdx);
                            break;
                        } else {
                            ota.state = 18;
                            return otaMainLoop("cmd_complete");
                        }
                    } else if (ota.state == 17) {/*升级中，指令3*/
                        if (arg.length == 0) {
                            ota.updating = false;
                            ota.state = 12;
                            eventCallback.otaUpdateFailCallback(getString(R.string.failed_to_send_upgrade_request));
                            break;
                        }
                        int code = u16((byte[]) arg[0], 2);

                        if (code != 0) {
                            ota.updating = false;
                            ota.state = 12;
                            eventCallback.otaUpdateFailCallback(getString(R.string.failed_to_send_upgrade_request_response_code) + "：" + code);
                            break;
                        }

                        // frimUpdInf entries are sent in table order by index. When no entry with
                        // the next index exists, ota_cmd_send returns false and streaming setup
                        // begins in state 18.
                        ota.updInfIdx++;
                        /*升级中，指令3 完成*/
                        if (!ota_cmd_send("frimUpdInf", 5000, ota.updInfIdx)) {
                            ota.state = 18;/*发送数据*/
                            return otaMainLoop("cmd_complete");
                        }
                        break;
                    } else if (ota.state == 18) {/*升级中，指令4*/
                        /*升级中，发送数据开始*/
                        ota.state = 19;
                        // frimEncSet is sent only when the firmware table holds it; otherwise
                        // streaming starts directly in state 20.
                        if (!ota_cmd_send("frimEncSet", 5000)) {
                            ota.state = 20;
                            return otaMainLoop("data_write_success");
                        }
                    } else if (ota.state == 19) {/*升级中，指令5*/
                        if (arg.length == 0) {
                            ota.updating = false;
                            ota.state = 12;
                            eventCallback.otaUpdateFailCallback(getString(R.string.failed_to_send_encryption_request));
                            break;
                        }
                        int code = u16((byte[]) arg[0], 2);

                        if (code != 0) {
                            ota.updating = false;
                            ota.state = 12;
                            eventCallback.otaUpdateFailCallback(getString(R.string.failed_to_send_encryption_request_response_code) + "：" + code);
                            break;
                        }

                        ota.state = 20;
                        return otaMainLoop("data_write_success");
                    }else if (ota.state == 21) {
                        // The register answer holds access status at byte 2, access size at byte
                        // 3, then address and value big-endian at bytes 4 and 8. No answer within
                        // 5 s is reported with the password message.
                        ota.state = 12;
                        if (arg.length == 0) {
                            ota.state = 12;
                            eventCallback.otaRegValueCallback(getString(R.string.the_ota_password_may_be_incorrect), 0, 0, 0, 0);
                            break;
                        }
                        byte[] data = (byte[]) arg[0];

                        byte accessStatus = data[2];
                        byte accessSize = data[3];
                        int val;
                        int addr;

                        addr = be32(data, 4);
                        val = be32(data, 8);
                        eventCallback.otaRegValueCallback(null, addr, val, accessStatus, accessSize);
                    }


                    break;
                }
                case "enable_notify": {
                    if (ota.state != 6) {/*错误发现*/
                        Log.d(tag, "非预期的事件：" + cmd + " " + ota.state);
                        break;
                    }

                    timerStop(ota.timeout);
                    ota.timeout = null;
                    int status = (int) arg[0];

                    // A failed CCC write within 8 s of connecting is retried through GattInit.
                    // onDescriptorWrite, the caller shown, raises this event only on success, so
                    // its status here is 0.
                    if (status != 0) {
                        if (new Date().getTime() < ota.connectTime + 8000) {
                            System.out.println("写CCC失败");
                            GattInit();
                            mFlagConnect = true;
                            break;
                        }
                        ota.otaConnectFailCallback(getString(R.string.failed_to_write_ccc_with_error_code) + "：" + status, status);
                        break;
                    }
                    // Notifications are on: clearing connectTime closes the early auto-reconnect
                    // and retry windows, and the information sequence starts.
                    ota.state = 7;
                    ota.connectTime = 0;

                    /*开始读取设备信息*/
                    return otaMainLoop("cmd_complete", arg);

                }
                // The first two bytes, little-endian, select the route. Equal to opcode + 1, they
                // answer the last command and stop its timeout; for example, a command starting 10
                // 00 sets opcode 0x0010 and expects an answer starting 11 00. 0xD907 goes to the
                // report handler, and other codes are dropped.
                case "notify_value": {
                    byte[] data = (byte[]) arg[0];
                    int code = u16(data, 0);
                    if (code == ota.opcode + 1) {
                        timerStop(ota.timeout);
                        ota.timeout = null;
                        return otaMainLoop("cmd_complete", arg);
                    } else if (code == 0xD907) {
                        return otaMainLoop("report", arg);
                    }

                    break;
                }
            }
        }

        return null;
    }

    /**
     * Reports a command failure either as a connection failure, which also disconnects and resets
     * to state 1, or, when disconnectDevice is true, as a disconnect event.
     */
    private static void otaCmdFail(String errStr, boolean disconnectDevice) {
        if (!disconnectDevice)
            ota.otaConnectFailCallback(errStr, -1);
        else
            ota.otaDisconnect(errStr);
    }

    /**
     * All callers in otaMainLoop use this form, so their failures are reported as connection
     * failures.
     */
    private static void otaCmdFail(String errStr) {
        otaCmdFail(errStr, false);
    }

    /**
     * Finds the cmdIdx-th table entry with the given name, counting from 0, and sends it on the
     * control characteristic with the given answer timeout. Its first two bytes, little-endian,
     * become the opcode that notify_value expects plus one. Returns false when no such entry
     * exists, which callers use to skip optional commands or end the frimUpdInf loop.
     */
    private static boolean ota_cmd_send(String cmdName, int timeout, int cmdIdx) {

        byte[] data = null;
        for (FrimCmd cmd : ota.cmds) {
            if (cmd.name.equals(cmdName)) {
                if (cmdIdx == 0) {
                    data = cmd.cmd;
                    break;
                }
                cmdIdx--;
            }
        }
        if (data == null) return false;
        ota.opcode = u16(data, 0);

        System.out.print(cmdName+"cmd Data:");
        for(byte a:data)
        {
            /*0x0000 十六进制*/
            System.out.print((a<0?Integer.toHexString(a + 256):Integer.toHexString(a))+"  ");
        }
        System.out.println();

        ota_write_char(data, timeout);

        return true;
    }

    /**
     * A positive timeout marks a command and selects the control characteristic; 0 marks a data
     * packet on the data characteristic. Both are written without response.
     */
    private static void ota_write_char(final byte[] data, final int timeout) {
        BluetoothGattCharacteristic ch = (timeout > 0 ? ota.controlChar : ota.dataChar);
        ch.setValue(data);
        ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        @SuppressLint("MissingPermission") boolean sent = ota.gatt.writeCharacteristic(ch);

        // writeCharacteristic returns false when the stack does not accept the write; the same
        // bytes are retried every 200 ms, and the retry timer replaces ota.timeout after stopping
        // any pending answer timeout.
        if (!sent) {
            timerStop(ota.timeout);
            ota.timeout = timerStart(200, new TimeoutCallback() {
                @Override
                public void onTimeout() {
                    ota_write_char(data, timeout);
                }
            });
            return;
        }

        // charTimeout records the kind of the last accepted write so write_success can ignore
        // command completions.
        ota.charTimeout = timeout;

        // On command timeout the stored handle is cleared and cmd_complete runs without arguments,
        // which the current state treats as a missing answer.
        if (timeout > 0) {
            ota.timeout = timerStart(timeout, new TimeoutCallback() {
                @Override
                public void onTimeout() {
                    ota.timeout = null;

                    otaMainLoop("cmd_complete");
                }
            });
        }
    }

    private static boolean ota_cmd_send(String cmdName, int timeout) {
        return ota_cmd_send(cmdName, timeout, 0);
    }

    /**
     * Walks the advertising payload as length-type-data structures to find version data. When
     * nothing matches, it returns a DeviceInfo with only name and address set and the other fields
     * at -1. deviceFirmVer is never set here.
     */
    public static DeviceInfo parseScanRecord(BluetoothDevice device, byte[] packet) {
        DeviceInfo deviceInfo = new DeviceInfo();


        if (device != null) {
            deviceInfo.addr = device.getAddress();
            deviceInfo.name = device.getName();
        }

        int offset = 0;
        int dataOffset;
        int fl_size;
        int type;
        int dataLen;
        while (true) {
            fl_size = u8(packet, offset);

            // A zero length ends the payload, and a length running past the array stops the walk.
            if (fl_size > packet.length - (offset + 1) || fl_size == 0)
                return deviceInfo;

            type = u8(packet, offset + 1);
            dataOffset = offset + 2;
            // A manufacturer-data structure (type 0xFF) qualifies with at least 10 data bytes
            // whose first two are FA C0, the little-endian form of the 0xC0FA id used by
            // otaBeaconStart; those id bytes are skipped. A type 0xEF structure with at least 8
            // bytes qualifies as is. Example: for 02 01 06 0B FF FA C0 ..., the first structure
            // ends at offset 3 and the second yields data at offset 7.
            dataLen = fl_size - 1;

            /*厂商数据，以 FA C0 开头*/
            if(type == 0xFF && dataLen>=10 && u8(packet, dataOffset) == 0xFA && u8(packet, dataOffset + 1) == 0xC0){
                dataOffset += 2;
                break;
            }
            if(type == 0xEF && dataLen>=8){
                break;
            }

            offset = dataOffset + dataLen;
        }

        // Three little-endian words follow: app version, stack version and work mode.
        deviceInfo.appVer = u16(packet, dataOffset);
        deviceInfo.stackVer = u16(packet, dataOffset + 2);
        deviceInfo.workMode = u16(packet, dataOffset + 4);
        System.out.println("deviceInfo.appVer="+deviceInfo.appVer+",deviceInfo.stackVer="+deviceInfo.stackVer+",deviceInfo.workMode="+deviceInfo.workMode);

        /*打印扫描到的包数据*/
        System.out.println("包大小="+packet.length+"   ");
        for(byte a:packet)
        {
            System.out.print(a + "  ");
        }
        System.out.println();

        return deviceInfo;
    }

    /**
     * Non-null while a scan started by scanStart is running; cleared by scanStop or a scan
     * failure.
     */
    private static Object leScanCallback;
    private static BluetoothLeScanner leScanner;

    /**
     * Restarts an unfiltered, low-latency scan and passes each result that has a name and a
     * non-empty record, parsed by parseScanRecord, to eventCallback, which forwards scan results
     * directly instead of posting them to its Handler. Returns without scanning when Bluetooth is
     * off or unavailable.
     */
    public static void scanStart() {
        scanStop();/*停止已有扫描*/
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || leScanCallback != null) return;

        // The scanner is cached after the first successful lookup.
        if (leScanner == null) {
            if (adapter != null) leScanner = adapter.getBluetoothLeScanner();
            if (leScanner == null) return;
        }

        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                int rssi = result.getRssi();
                byte[] packet = result.getScanRecord().getBytes();
                if (device.getName() == null || packet == null || packet.length <= 0) return;

                DeviceInfo deviceInfo = parseScanRecord(device, packet);

                eventCallback.otaDeviceScanCallback(deviceInfo, device, rssi);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (int i = 0; i < results.size(); i++) onScanResult(0, results.get(i));
            }

            @Override
            public void onScanFailed(int errorCode) {
                leScanCallback = null;
                System.out.println("onScanFailed : 0x" + Integer.toHexString(errorCode));
            }
        };

        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();

        /*扫描所有蓝牙设备*/
        leScanner.startScan(null, scanSettings, (ScanCallback) leScanCallback);
    }

    public static void scanStop() {
        if (leScanCallback != null) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan((ScanCallback) leScanCallback);
            leScanCallback = null;
        }
    }

    /**
     * Validates and parses a firmware file. The trailer, from the end: a CRC-16 of all preceding
     * bytes processed back to front (last 2 bytes), a CRC-16 of the bytes before the CRC pair
     * processed front to back (next 2), the marker 0x89DD, the info block length, then firmware
     * version, type, product id and vendor id, each a little-endian word.
     */
    public static String load(byte[] data) {
        if (data == null || data.length < 12) {
            System.out.println("固件长度信息错误");
            return getString(R.string.the_firmware_is_null_or_too_small);
        }

        int lenData = data.length;

        if (u16(data, lenData - 6) != 0x89DD ||
                crc16_ccitt_inv_calc(data, 0, lenData - 2, 0x0000) != u16(data, lenData - 2) ||
                crc16_ccitt_calc(data, 0, lenData - 4, 0x0000) != u16(data, lenData - 4)) {
            System.out.println("固件格式信息错误");
            return getString(R.string.firmware_check_error_not_ota_firmware_format);
        }

        int lenNormal = u16(data, lenData - 8);
        FrimInfo frimInfo = new FrimInfo();
        frimInfo.frimVer = u16(data, lenData - 10);
        frimInfo.frimType = u16(data, lenData - 12);
        frimInfo.frimProductId = u16(data, lenData - 14);
        frimInfo.frimVendorId = u16(data, lenData - 16);


        // The info block is the last lenNormal bytes and the image is everything before it. Its
        // command area is (lenNormal - 12) rounded down to a multiple of 32. Example: a 1000-byte
        // file with lenNormal 80 gives a 920-byte image and 64 command bytes, so two entries.
        int dataOffset = lenData - lenNormal;
        int lenCmdNormal = lenNormal - 12;
        int lenCmd = lenCmdNormal - lenCmdNormal % 32;

        frimInfo.frimSize = dataOffset;

        // The block must fit in the file, the image length must be a multiple of 4, and at least
        // one command entry must exist.
        if (lenNormal > lenData || dataOffset % 4 != 0 || lenCmd == 0) {
            System.out.println("固件块信息错误");
            return getString(R.string.ota_firmware_information_block_error);
        }

        FrimCmd cmdBcast = null;
        FrimCmd cmdEnc = null;
        // Slot 0 is the reserved custom entry filled later by reg_op; table entries follow from
        // index 1.
        FrimCmd cmds[] = new FrimCmd[1 + (lenCmd / 32)];
        cmds[0] = new FrimCmd();
        cmds[0].name = "custom";
        cmds[0].cmd = new byte[]{};
        // Each 32-byte entry holds a NUL-padded name of up to 11 bytes, a length byte at offset 11
        // and 4 to 20 command bytes from offset 12; any other length rejects the whole file.
        for (int i = 1, fOff = 0; fOff < lenCmd; i++, fOff += 32) {
            /*字符串+长度+数据*/
            cmds[i] = new FrimCmd();
            cmds[i].name = cstr2str(data, dataOffset + fOff, 12 - 1);

            int cmdLen = data[dataOffset + fOff + 11];
            if (cmdLen > 20 || cmdLen < 4 || cmds[i].name == null) {
                System.out.println("固件信息错误");
                return getString(R.string.ota_firmware_information_block_error);
            }

            cmds[i].cmd = Arrays.copyOfRange(data, dataOffset + fOff + 12, dataOffset + fOff + 12 + cmdLen);

            // The first frimEncSet and frimOtaBcn entries are remembered: the first marks the
            // firmware as encrypted, the second becomes the beacon payload.
            if (cmdEnc == null && cmds[i].name.equals("frimEncSet")) cmdEnc = cmds[i];
            if (cmdBcast == null && cmds[i].name.equals("frimOtaBcn")) cmdBcast = cmds[i];
        }
        frimInfo.frimEncrypt = cmdEnc == null ? false : true;
        System.out.println("固件校验通过");
        // Only the image bytes are kept as firmware data; the state machine still refuses the load
        // in state 7 or above.
        return otaMainLoop("load_frimware", frimInfo, Arrays.copyOfRange(data, 0, dataOffset), cmds, cmdBcast);
    }

    /**
     * Returns a copy of the loaded firmware information, or null before any successful load.
     */
    public static FrimInfo getFrimwareInfo() {
        if(ota.frimInfo != null) {
            System.out.println("获取固件信息成功");
            return ota.frimInfo.clone();
        }
        System.out.println("获取固件信息失败");
        return null;
    }

    /**
     * Requires a loaded firmware table, closes any previous session through deviceDisconnect so
     * the state is 1, then starts user_connect; returns a refusal message or null.
     */
    public static String deviceConnect(Context context, BluetoothDevice device) {
        if (ota.cmds == null) {
            System.out.println("未加载固件，退出连接");
            return getString(R.string.please_load_the_firmware_first);
        }

        System.out.println("信息获取成功，关闭连接，等待ota模式连接");
        deviceDisconnect();

        return otaMainLoop("user_connect", context, device);
    }

    /**
     * Stops the reconnect scan, closes the GATT object without waiting for a disconnect callback,
     * and resets the session fields to idle, without taking the otaMainLoop lock.
     */
    public static void deviceDisconnect() {

        if(bluetoothAdapter != null) bluetoothAdapter.getBluetoothLeScanner().stopScan(scanOTACallback);
        if (ota.gatt != null)
        {
            ota.gatt.close();
            ota.gatt.close();
            ota.gatt.close();
        }

        ota.state = 1;
        ota.countError = 0;
        ota.connectTime = 0;
        ota.updating = false;
        ota.abortUpdate = false;
        ota.connectHookCallback = null;
        ota.modeSetHookCallback = null;
        timerStop(ota.timeout);
        ota.timeout = null;
        System.out.println("断开连接");
    }

    /**
     * Non-null while a beacon is advertising or starting; load_frimware checks it to decide
     * whether to refresh the beacon.
     */
    private static AdvertiseCallback leAdvertiserCallback;
    private static BluetoothLeAdvertiser leAdvertiser;

    /**
     * Advertises a connectable, high-power beacon whose manufacturer data, under id 0xC0FA, is the
     * firmware's frimOtaBcn command. Failures use -3 for no firmware, -4 for no beacon command and
     * -1 for Bluetooth off or no LE advertising; results come back through eventCallback.
     */
    public static void otaBeaconStart() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if(ota.cmds == null) {
            eventCallback.otaBeaconFailCallback(getString(R.string.please_load_the_firmware_first), -3);
            return;
        }
        else if(ota.otaBeaconCmd == null) {
            eventCallback.otaBeaconFailCallback(getString(R.string.the_firmware_does_not_support_this_feature), -4);
            return;
        }
        else if (!adapter.isEnabled()) {
            eventCallback.otaBeaconFailCallback(getString(R.string.please_turn_on_bluetooth), -1);
            return;
        }
        else if(leAdvertiser == null){
            leAdvertiser = adapter.getBluetoothLeAdvertiser();
            if(leAdvertiser == null) {
                eventCallback.otaBeaconFailCallback(getString(R.string.bluetooth_does_not_support_le_broadcasting), -1);
                return;
            }
        }

        AdvertiseSettings advSettings = new AdvertiseSettings.Builder()
                .setConnectable(true)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .build();

        AdvertiseData advData = new AdvertiseData.Builder()
                .addManufacturerData(0xC0FA, ota.otaBeaconCmd.cmd)
                .build();

        // Any previous advertisement is stopped first; if the stack still answers already-started,
        // onStartFailure stops and restarts the beacon.
        if(leAdvertiserCallback != null) leAdvertiser.stopAdvertising(leAdvertiserCallback);
        leAdvertiserCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                eventCallback.otaBeaconSuccessCallback();
            }

            @Override
            public void onStartFailure(int errorCode) {
                if(errorCode == AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED) {
                    otaBeaconStop();
                    otaBeaconStart();
                }
                else {
                    eventCallback.otaBeaconFailCallback(getString(R.string.failed_to_turn_on_wake_up_broadcast_error_code)
                            + "：" + errorCode, errorCode);
                }
            }
        };
        leAdvertiser.startAdvertising(advSettings, advData, leAdvertiserCallback);

    }

    /**
     * Does nothing once the callback reference is cleared, so repeated calls are harmless.
     */
    public static void otaBeaconStop() {
        if (leAdvertiserCallback == null) return;
        leAdvertiser.stopAdvertising(leAdvertiserCallback);
        leAdvertiserCallback = null;
    }

    /**
     * Asks the connected device to reboot into workMode. waitResponse becomes modeSetReconnect:
     * true rescans and reconnects after the reboot, false ends with a disconnect. Results go to
     * the app's mode-set callbacks.
     */
    public static String rebootToMode(int workMode, boolean waitResponse) {
        if (ota.cmds == null) return getString(R.string.please_load_the_firmware_first);

        return otaMainLoop("reboot_mode", workMode, waitResponse);
    }

    /**
     * Starts an update on the connected device; the argument is the work mode the device is
     * rebooted into after a successful transfer.
     */
    public static String startUpdate(int workModeForWaitUpdate) {
        if (ota.cmds == null) return getString(R.string.please_load_the_firmware_first);

        return otaMainLoop("start_update", workModeForWaitUpdate);
    }

    /**
     * See abort_update for the effect in each state.
     */
    public static void abortUpdate() {
        otaMainLoop("abort_update");
    }

    public static void setEventCallback(EventCallback cb) {
        userEventCallback = cb;
    }



    /**
     * Mutable session record shared by all handlers, plus helpers that route outcomes to an
     * internal hook when one is installed and to eventCallback otherwise.
     */
    private static class Ota {
        public Context context;
        /**
         * State codes: 0 initial until the first load, 1 idle, 3 connecting, 4 MTU exchange, 5
         * service discovery, 6 CCC write, 7 to 11 reading device information, 12 connected and
         * idle, 13 mode command sent, 14 rebooting, 15 to 20 update requests and streaming, 21
         * register access. Checks for state < 2 treat 0 and 1 as not connected.
         */
        public int state;
        /**
         * Failure counter for the device-information retries; reset on each new connection and
         * after a failure.
         */
        public int countError;
        public BluetoothGatt gatt;
        public int ignoreAdvCallback;
        public DeviceInfo deviceInfo;
        public FrimInfo frimInfo;
        public FrimCmd[] cmds;
        public byte[] frimData;
        public FrimCmd otaBeaconCmd;
        public BluetoothDevice device;
        public BluetoothGattCharacteristic controlChar;/*控制特征值*/
        public BluetoothGattCharacteristic dataChar;/*数据特征值*/
        public BluetoothGattCharacteristic reportChar;/*上报特征值*/
        // 记录状态保存
        public long connectTime;
        /**
         * When set, connect outcomes go to this hook instead of eventCallback; installed for the
         * reconnect after a mode-set reboot.
         */
        public ConnectHookCallback connectHookCallback;
        public boolean modeSetReconnect;
        /**
         * Mode requested by the last reboot_mode, applied to deviceInfo when the device drops
         * after acknowledging.
         */
        public int modeSetValue;
        public ModeSetHookCallback modeSetHookCallback;
        /**
         * Negotiated ATT MTU capped at 247; data packets carry mtu - 3 bytes.
         */
        public int mtu;
        public int updateRebootMode;
        /**
         * Image length in bytes, set when the update request is answered in state 16.
         */
        public int frimSize;
        public boolean updating;
        public boolean abortUpdate;
        /**
         * txSize at the last progress report.
         */
        public int lastTxSize;
        /**
         * Index of the frimUpdInf entry being sent.
         */
        public int updInfIdx;
        public int txPackets;
        /**
         * Bytes of the image counted as sent, starting at the resume point given by the device.
         */
        public int txSize;
        public int opcode;
        public int charTimeout;
        /**
         * Delay before the next tail resend: 2000 ms when the stream first reaches the end, 500 ms
         * for each repeat.
         */
        public int tailTimeout;
        public boolean mFlag = false;//print the next notified value

        /**
         * Handle of the single pending timeout (command answer, write retry or step delay), kept
         * so a new step can cancel the previous one.
         */
        TimeoutCallback timeout;
        /**
         * Separate handle for the 200 ms delay before service discovery.
         */
        TimeoutCallback discovery_service_delay;

        /**
         * Drops the link and resets to idle before reporting, so the receiver sees the failure
         * with the session already in state 1.
         */
        public void otaConnectFailCallback(String errStr, int errCode) {
            if (ota.gatt != null) ota.gatt.disconnect();
            ota.state = 1;
            ota.connectTime = 0;
            ota.countError = 0;
            if (connectHookCallback != null)
                connectHookCallback.otaConnectFailCallback(errStr, errCode);
            else
                eventCallback.otaConnectFailCallback(errStr, errCode);
        }

        /**
         * Both receivers get a copy of deviceInfo, so later changes to the session do not alter
         * what they hold.
         */
        public void otaConnectSuccessCallback() {
            if (connectHookCallback != null)
                connectHookCallback.otaConnectSuccessCallback(deviceInfo.clone());
            else
                eventCallback.otaConnectSuccessCallback(deviceInfo.clone());
            System.out.println("otaConnectSuccessCallback");
        }

        public void otaDeviceInfoUpdateCallback() {
            eventCallback.otaDeviceInfoUpdateCallback(deviceInfo.clone());
            System.out.println("otaDeviceInfoUpdateCallback");
        }

        /**
         * Asks the link to drop and reports the message; resetting the state is left to
         * device_disconnect.
         */
        public void otaDisconnect(String errStr) {
            if (ota.gatt != null) ota.gatt.disconnect();

            if (connectHookCallback != null)
                connectHookCallback.otaDisconnect(errStr);
            else
                eventCallback.otaDisconnect(errStr);
        }

        /**
         * Mode-set outcomes go to the hook supplied through reboot_mode when present, otherwise to
         * the app.
         */
        public void otaModeSetFailCallback(String errStr) {
            if (modeSetHookCallback != null)
                modeSetHookCallback.otaModeSetFailCallback(errStr);
            else
                eventCallback.otaModeSetFailCallback(errStr);
        }

        public void otaModeSetSuccessCallback() {
            if (modeSetHookCallback != null)
                modeSetHookCallback.otaModeSetSuccessCallback();
            else
                eventCallback.otaModeSetSuccessCallback();
        }
    }

    /**
     * A named command packet from the firmware's info block.
     */
    private static class FrimCmd {
        String name;
        byte[] cmd;
    }

    public static class FrimInfo {/*固件信息*/
        public int frimType;
        public int frimVer;
        public int frimProductId;
        public int frimVendorId;
        public int frimSize;
        public boolean frimEncrypt;

        /**
         * -1 marks fields not yet read from a firmware file.
         */
        public FrimInfo() {
            frimType = -1;
            frimVer = -1;
            frimProductId = -1;
            frimVendorId = -1;
            frimSize = -1;
            frimEncrypt = false;
        }

        /**
         * Field-by-field copy handed out by getFrimwareInfo.
         */
        @Override
        public FrimInfo clone() {
            FrimInfo newFrimInfo = new FrimInfo();
            newFrimInfo.frimType = this.frimType;
            newFrimInfo.frimVer = this.frimVer;
            newFrimInfo.frimProductId = this.frimProductId;
            newFrimInfo.frimVendorId = this.frimVendorId;
            newFrimInfo.frimSize = this.frimSize;
            newFrimInfo.frimEncrypt = this.frimEncrypt;

            return newFrimInfo;
        }
    }

    /**
     * Device name, address, versions and work mode, with -1 for unknown; deviceFirmVer is the
     * version start_update compares with the firmware.
     */
    public static class DeviceInfo {
        public int appVer;
        public int stackVer;
        public int workMode;
        public int deviceFirmVer;
        public String name;
        public String addr;

        public DeviceInfo() {
            appVer = -1;
            stackVer = -1;
            workMode = -1;
            deviceFirmVer = -1;
            name = null;
            addr = null;
        }

        /**
         * Copy given to every callback, so app code holds values independent of the live session
         * record.
         */
        @Override
        public DeviceInfo clone() {
            DeviceInfo newDeviceInfo = new DeviceInfo();
            newDeviceInfo.appVer = this.appVer;
            newDeviceInfo.stackVer = this.stackVer;
            newDeviceInfo.workMode = this.workMode;
            newDeviceInfo.deviceFirmVer = this.deviceFirmVer;
            newDeviceInfo.name = this.name;
            newDeviceInfo.addr = this.addr;
            return newDeviceInfo;
        }
    }

    private static class CharArgs {
        public boolean valid;
        public byte[] data;
        public int timeout;
    }

    /**
     * Starts a one-shot timer on a new java.util.Timer thread and returns the same callback object
     * as a handle. The task runs onTimeout only while isValid is true, so a handle stopped by
     * timerStop stays silent even if its task is already due. Example: timerStart(4000, cb) runs
     * cb.onTimeout about 4 s later unless timerStop(cb) comes first.
     */
    private static TimeoutCallback timerStart(int ms, final TimeoutCallback cb) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (cb.isValid) {
                    cb.onTimeout();
                }
            }
        }, ms);
        cb.isValid = true;
        cb.timer = timer;

        return cb;
    }

    /**
     * Invalidates and cancels a handle; null is accepted, so callers can stop ota.timeout without
     * checking it.
     */
    private static void timerStop(TimeoutCallback cb) {
        if (cb == null) return;
        /*设置任务无效*/
        cb.isValid = false;
        if(cb.timer != null) cb.timer.cancel();
        cb.timer = null;
    }

    /**
     * One-shot timeout action together with its timer and validity flag.
     */
    private static abstract class TimeoutCallback {
        public abstract void onTimeout();

        public Timer timer;
        public boolean isValid;
    }

    /**
     * Adapter cached when the post-reboot scan starts; null until then, which deviceDisconnect
     * checks.
     */
    private static BluetoothAdapter bluetoothAdapter = null;

    /**
     * Handler for the post-reboot scan. It accepts the three filter addresses and keeps the
     * previous device and info in oldDevice and oldDeviceInfo for the success path in report. It
     * then copies versions and mode from the advertisement into the current info, switches
     * ota.device to the found device and reconnects through onConnectBoot.
     */
    private static final ScanCallback scanOTACallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            BluetoothDevice device = result.getDevice();
            byte[] packet = result.getScanRecord().getBytes();
            System.out.println(device.getName()+"   "+device.getAddress());
            if (!device.getAddress().equals("FB:DF:ED:AC:34:56") &&
                    !device.getAddress().equals(mNewDevice) &&/*升级完成后的地址*/
                    !device.getAddress().equals(ota.device.getAddress()))/*出厂广播地址和原设备地址*/
                return;

            /*保存升级前设备地址*/
            oldDeviceInfo = ota.deviceInfo;
            oldDevice = ota.device;/*记录出厂前地址*/
            DeviceInfo temp_device = parseScanRecord(device, packet);
            ota.deviceInfo.deviceFirmVer = temp_device.deviceFirmVer;
            ota.deviceInfo.workMode = temp_device.workMode;
            ota.deviceInfo.appVer = temp_device.appVer;
            ota.deviceInfo.stackVer = temp_device.stackVer;
            ota.device = device;
            onConnectBoot();
        }

        @Override
        public void onScanFailed(int errorCode) {

            super.onScanFailed(errorCode);
            System.out.println("onScanFailed : 0x" +Integer.toHexString(errorCode));
        }
    };
    /**
     * Address expected after the update, computed by start_update; until then it holds the same
     * fixed address as the first scan filter.
     */
    private static String mNewDevice ="FB:DF:ED:AC:34:56";
    /**
     * Set after a successful transfer and cleared by user_connect; while set, device_disconnect
     * handles a non-zero status through the state branches instead of reporting it at once as a
     * connection failure.
     */
    private static boolean mFlagUpgradation = false;
    /**
     * Device and info from before the post-reboot reconnect, restored after a successful transfer.
     */
    private static DeviceInfo oldDeviceInfo;
    private static BluetoothDevice oldDevice;

    /**
     * Counts service lookups that missed or timed out; shared by service_found and the discovery
     * timeout.
     */
    public static int mServiceCount = 0;
    public static int mServiceFoundCount = 0;
    /**
     * Raised on each GattInit retry and cleared when a disconnect with an error status is reported
     * as a failure.
     */
    public static boolean mFlagConnect = false;
    public static boolean mFlagreConnect = false;

    /**
     * Turns GATT events into otaMainLoop events; they contend with timer threads and app calls for
     * the otaMainLoop lock.
     */
    static private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status1, int newState) {

            // A disconnect closes the GATT object before the state machine handles the status.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                otaMainLoop("device_connected");
            } else if(newState == BluetoothGatt.STATE_DISCONNECTED){
                System.out.println("device_disconnected  status="+status1+", ota.state="+ota.state+",  ota.updating="+ota.updating);
                gatt.close();
                otaMainLoop("device_disconnect", status1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            System.out.println("onServicesDiscovered = "+status);
            for (BluetoothGattService service:gatt.getServices()) {
                System.out.println("service = "+service.getUuid().toString());
            }
            // service_found runs first. Then each extra service row in mUUIDArray is looked up,
            // notifications are enabled on its listed characteristics, and
            // ENABLE_NOTIFICATION_VALUE is written to every descriptor of each one 100 ms apart;
            // onDescriptorWrite only logs those writes.
            otaMainLoop("service_found", status);

            if(mUUIDArray != null )
            {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                for (String[] uuids:mUUIDArray
                ) {

                    BluetoothGattService uuidService = ota.gatt.getService(UUID.fromString(uuids[0]));
                    if(uuidService != null){
                        for (int i = 1; i < uuids.length; i++) {
                            BluetoothGattCharacteristic uuidCharacteristic = uuidService.getCharacteristic(UUID.fromString(uuids[i]));
                            if (uuidCharacteristic != null && ota.gatt.setCharacteristicNotification(uuidCharacteristic, true)) {
                                if(gOtaCharacteristicAndDataCallback != null)
                                    gOtaCharacteristicAndDataCallback.sendCharacteristic(ota.gatt, uuidCharacteristic);
                                List<BluetoothGattDescriptor> descriptors = uuidCharacteristic.getDescriptors();
                                if (descriptors!=null&&descriptors.size()>0) {
                                    for (BluetoothGattDescriptor descriptor : descriptors) {
                                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            ota.gatt.writeDescriptor(descriptor);
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        // Read results are passed to the app's characteristic callback, if one is set.
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if(gOtaCharacteristicAndDataCallback != null)
                gOtaCharacteristicAndDataCallback.sendDataCharacteristic(characteristic);
        }

        // 控制或数据特征值写完成时回调
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only OTA control and data writes feed the state machine; one success event serves
            // both, and write_success uses charTimeout to tell them apart.
            if (characteristic == ota.dataChar || characteristic == ota.controlChar) {
                if (status == BluetoothGatt.GATT_SUCCESS)
                    otaMainLoop("write_success", null, 0);
                else
                    otaMainLoop("data_write_fail", status);
            }
        }

        // 收到报告时，会触发到这里唤醒
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The report characteristic feeds notify_value; notifications from other
            // characteristics go to the app's characteristic callback.
            if (characteristic == ota.reportChar) {
                byte[] data = characteristic.getValue();
                String strRst = "";
                strRst +=characteristic.getUuid()+ " 接收到：";
                for(int i=0;i<data.length;i++)
                {
                    int n = data[i];
                    if(data[i] < 0) n = 256 + data[i];
                    strRst += (" " + Integer.toHexString(n));
                }
                System.out.println(strRst);
                otaMainLoop("notify_value", characteristic.getValue());
            } else {
                if(gOtaCharacteristicAndDataCallback != null)
                    gOtaCharacteristicAndDataCallback.sendDataCharacteristic(characteristic);
            }

            // mFlag is a one-shot switch set by the rbFission request.
            if(ota.mFlag)
            {
                ota.mFlag = false;
                System.out.print("characteristic.getValue():");
                for(byte a:characteristic.getValue())
                {
                    /*0x0000 十六进制*/
                    System.out.print((a<0?Integer.toHexString(a + 256):Integer.toHexString(a))+"  ");
                }
                System.out.println();
            }
        }

        //写描述特征时，发生回调
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            System.out.println("BluetoothGattDescriptor.getUuid():"+descriptor.getUuid().toString()
                    +"\nBluetoothGattDescriptor.describeContents():"+descriptor.describeContents()
                    +"\nBluetoothGattDescriptor.getValue():"+descriptor.getValue()
                    +"\nBluetoothGattDescriptor.getCharacteristic().getUuid():"+descriptor.getCharacteristic().getUuid().toString()
                    +"\nBluetoothGattDescriptor.getCharacteristic().describeContents():"+descriptor.getCharacteristic().describeContents()
                    +"\nstatus = "+status);

            // Only the OTA report descriptor drives the state machine: a failed write is issued
            // again at once while the 4 s timeout from service_found keeps running, and success
            // raises enable_notify.
            if (descriptor.getCharacteristic().getUuid().toString().equals("0000fab3-0000-1000-8000-00805f9b34fb")) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                } else otaMainLoop("enable_notify", status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.d(tag, "MTU：" + mtu + " status：" + status);
            // Forwards the negotiated MTU; mtu_exchange caps it and starts service discovery.
            otaMainLoop("mtu_exchange", mtu);
        }
    };

    /**
     * App-facing events; eventCallback delivers all but scan results by posting to a Handler.
     */
    public static interface EventCallback {
        void otaDeviceScanCallback(DeviceInfo deviceInfo, BluetoothDevice device, int rssi);

        void otaBeaconSuccessCallback();
        void otaBeaconFailCallback(String errStr, int errCode);

        void otaConnectSuccessCallback(DeviceInfo deviceInfo);
        void otaConnectFailCallback(String errStr, int errCode);

        void otaDisconnect(String errStr);

        void otaModeSetSuccessCallback();
        void otaModeSetFailCallback(String errStr);

        void otaDeviceInfoUpdateCallback(DeviceInfo deviceInfo);

        void otaUpdateProgressCallback(int frimSize, int txSize);
        void otaUpdateFailCallback(String errStr);

        void otaRegValueCallback(String errorStr, int addr, int val, int accessStatus, int accessSize);


    }

    /**
     * Internal interceptor for connect outcomes, installed for the reconnect after a mode-set
     * reboot.
     */
    private static interface ConnectHookCallback {
        void otaConnectSuccessCallback(DeviceInfo deviceInfo);
        void otaConnectFailCallback(String errStr, int errCode);
        void otaDisconnect(String errStr);
    }

    /**
     * Internal interceptor for mode-set outcomes, supplied by start_update and by the reboot after
     * a successful transfer.
     */
    private static interface ModeSetHookCallback {
        void otaModeSetSuccessCallback();
        void otaModeSetFailCallback(String errStr);
    }


    /**
     * Forwards each event to userEventCallback. Every method except otaDeviceScanCallback posts
     * the call to delayHandler, so the app receives it later on that Handler's thread, not inside
     * otaMainLoop while the lock is held.
     */
    static final EventCallback eventCallback = new EventCallback() {

        // Built with the no-argument Handler constructor while WSOTA is initialized, so it binds
        // to the Looper of the thread that first initializes the class; that thread needs a Looper
        // or construction throws.
        @SuppressLint("HandlerLeak")
                private Handler delayHandler = new Handler() {
            public void handleMessage (Message msg) {
                delayCallbackMessage rttMsg = (delayCallbackMessage)(msg.obj);
                rttMsg.callback();
            }
        };


        // Each instance obtains a Message whose obj points back to itself, so handleMessage can
        // run its callback.
        abstract class delayCallbackMessage {
            public Message msg;

            public delayCallbackMessage () {
                msg = delayHandler.obtainMessage();
                msg.obj = this;
            }
            public abstract void callback();
        }

        @Override
        public void otaDeviceScanCallback(DeviceInfo deviceInfo, BluetoothDevice device, int rssi) {
            if (userEventCallback != null)
                userEventCallback.otaDeviceScanCallback(deviceInfo, device, rssi);
        }

        @Override
        public void otaBeaconSuccessCallback() {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        // userEventCallback is checked again when the message runs, so a listener
                        // cleared after posting receives nothing.
                        if (userEventCallback != null)
                            userEventCallback.otaBeaconSuccessCallback();
                    }
                }.msg);
        }

        @Override
        public void otaBeaconFailCallback(final String errStr, final int errCode) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaBeaconFailCallback(errStr, errCode);
                    }
                }.msg);
        }

        @Override
        public void otaConnectSuccessCallback(final DeviceInfo deviceInfo) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaConnectSuccessCallback(deviceInfo);
                    }
                }.msg);
        }

        @Override
        public void otaConnectFailCallback(final String errStr, final int errCode) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaConnectFailCallback(errStr, errCode);
                    }
                }.msg);
        }

        @Override
        public void otaDisconnect(final String errStr) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaDisconnect(errStr);
                    }
                }.msg);
        }

        @Override
        public void otaModeSetSuccessCallback() {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaModeSetSuccessCallback();
                    }
                }.msg);
        }

        @Override
        public void otaModeSetFailCallback(final String errStr) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaModeSetFailCallback(errStr);
                    }
                }.msg);
        }

        @Override
        public void otaDeviceInfoUpdateCallback(final DeviceInfo deviceInfo) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaDeviceInfoUpdateCallback(deviceInfo);
                    }
                }.msg);
        }

        @Override
        public void otaUpdateProgressCallback(final int frimSize, final int txSize) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaUpdateProgressCallback(frimSize, txSize);
                    }
                }.msg);
        }

        @Override
        public void otaUpdateFailCallback(final String errStr) {
            if (userEventCallback != null)
                delayHandler.sendMessage(new delayCallbackMessage () {
                    public void callback() {
                        if (userEventCallback != null)
                            userEventCallback.otaUpdateFailCallback(errStr);
                    }
                }.msg);
        }

        // The last two parameters carry access status and access size from the register answer, in
        // that order.
        @Override
        public void otaRegValueCallback(final String errorStr, final int addr, final int val,final int low,final int high) {
            if(userEventCallback !=null){
                delayHandler.sendMessage(new delayCallbackMessage () {
                    @Override
                    public void callback() {
                        if(userEventCallback !=null)
                            userEventCallback.otaRegValueCallback(errorStr, addr, val, low, high);
                    }
                }.msg);
            }
        }
    };

    /*按半字节计算的 CRC16-CCITT（多项式 0x1021）*/
    static private int crc16_ccitt(byte val, int crc) {
        // Folds the byte's high nibble and then its low nibble into the CRC, each step XORing the
        // CRC shifted left by 4 with (top nibble XOR data nibble) times 0x1021; two nibble steps
        // give the same result as eight bitwise MSB-first steps with polynomial 0x1021. Every
        // caller here starts from 0x0000.
        int data = val & 0xFF;
        int tmp = ((crc & 0xFFFF) << 4 ^ (((crc >> 8 ^ data) & 0xFFFF) >> 4) * 0x1021) & 0xFFFF;
        return (((data ^ tmp >> 12) & 0xF) * 0x1021 ^ tmp << 4) & 0xFFFF;
    }

    /**
     * Folds len bytes from offset into crc in ascending order.
     */
    static private int crc16_ccitt_calc(byte buf[], int offset, int len, int crc) {
        for (int i = 0; i < len; i++) crc = crc16_ccitt(buf[offset + i], crc);
        return crc;
    }

    /**
     * The same fold in descending order: offset is decremented so the loop reads buf[offset + len
     * - 1] down to buf[offset]; for example, offset 0 and len 3 reads bytes 2, 1, 0.
     */
    static private int crc16_ccitt_inv_calc(byte buf[], int offset, int len, int crc) {
        offset--;
        for (int i = len; i > 0; i--) crc = crc16_ccitt(buf[offset + i], crc);
        return crc;
    }

    /**
     * Unsigned byte read; an index past the end yields 0, so fields missing from a short
     * notification decode as 0.
     */
    static private int u8(byte buf[], int offset) {
        if (offset >= buf.length) return 0;
        return buf[offset] >= 0 ? buf[offset] : buf[offset] + 256;
    }

    /**
     * Little-endian; for example, bytes 34 12 give 0x1234.
     */
    static private int u16(byte buf[], int offset) {
        return u8(buf, offset) | (u8(buf, offset + 1) << 8);
    }

    /**
     * Big-endian, used for register addresses and values; the result is a signed int, so values
     * with the top bit set come out negative.
     */
    static private int be32(byte buf[], int offset) {
        return u8(buf, offset) << 24 | u8(buf, offset + 1) << 16 | u8(buf, offset + 2) << 8 | u8(buf, offset + 3);
    }

    /**
     * Reads a NUL-terminated string of at most maxLen bytes as UTF-8; the NUL test runs before the
     * length test, so the byte just past maxLen is read but not included. A null result makes load
     * reject the entry.
     */
    static private String cstr2str(byte[] data, int offset, int maxLen) {
        int len = 0;
        while (data[offset + len] != 0 && len < maxLen) len++;
        try {
            return new String(Arrays.copyOfRange(data, offset, offset + len), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Writes val to a device register through reg_op; the outcome arrives through
     * otaRegValueCallback.
     */
    public static String writeReg(byte[] pass, int addr, int addrSpace, int accessSize, int val) {
        return otaMainLoop("reg_op", pass, addr, addrSpace, accessSize, val);
    }

    /**
     * Reads a device register through reg_op; the answered address and value arrive through
     * otaRegValueCallback.
     */
    public static String readReg(byte[] pass, int addr, int addrSpace, int accessSize) {
        return otaMainLoop("reg_op", pass, addr, addrSpace, accessSize);
    }


    /**
     * Context used in this class only by getString for message lookups; ota.context, used for
     * connecting, is set separately.
     */
    public static Context mContext;

    /**
     * Without mContext, every error string becomes a fixed message asking for a Context to be
     * passed in.
     */
    private static String getString(int id) {
        if (mContext != null)
            return mContext.getString(id);
        else
            return "请在ota库初始化时传入Context对象！";
    }
}
