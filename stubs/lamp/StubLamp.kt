/*
 * Stand-in for one BLE lamp of the family the app drives (the app side is util/BleDeviceUtil),
 * built on Robolectric's Bluetooth shadows; the lamp's firmware is not rebuilt. It advertises
 * under the name, MAC and signal it is given, accepts the app's GATT connection, serves the lamp
 * service (a write and a notify characteristic), the Wi-Fi set-up services and the OTA service
 * under the UUIDs BleDeviceUtil names and the FFF0 service the production test (BleTestUtil)
 * writes, and records every frame the app writes. It keeps the state the
 * frames set (power, brightness, colour, mode, speed, timers, sleep alarms, music, sound
 * detection) and answers the app's queries (0x15, 0x16, 0x00, 0x0A 02, 0x18, 0x21, 0x22) and a
 * written sleep alarm (0x1F) with notifications in the frame forms the view models parse, a link's
 * latency later. Other frames are only recorded. Its
 * firmware-update (WSOTA, Wi-Fi OTA) and Wi-Fi set-up side is LampOtaWifi.
 */
package lamp

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.SystemClock
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothLeScanner

class StubLamp(val name: String, val mac: String, val rssi: Int = -50) {

    companion object {
        private fun uuid(s: String): UUID = UUID.fromString(s)
        val SERVICE = uuid("c4ae0100-e640-4a12-ad42-ac0ed0f2be80")
        val WRITE = uuid("c4ae0101-e640-4a12-ad42-ac0ed0f2be80")
        val NOTIFY = uuid("c4ae0102-e640-4a12-ad42-ac0ed0f2be80")
        val CCC = uuid("00002902-0000-1000-8000-00805f9b34fb")
        val DSN_SERVICE = uuid("c4ae0200-e640-4a12-ad42-ac0ed0f2be80")
        val DSN = uuid("c4ae0201-e640-4a12-ad42-ac0ed0f2be80")
        val WIFI_SERVICE = uuid("c4ae0300-e640-4a12-ad42-ac0ed0f2be80")
        val WIFI_CONNECT = uuid("c4ae0301-e640-4a12-ad42-ac0ed0f2be80")
        val WIFI_WPS = uuid("c4ae0302-e640-4a12-ad42-ac0ed0f2be80")
        val WIFI_STATUS = uuid("c4ae0303-e640-4a12-ad42-ac0ed0f2be80")
        val WIFI_SCAN = uuid("c4ae0304-e640-4a12-ad42-ac0ed0f2be80")
        val WIFI_SCAN_RESULTS = uuid("c4ae0305-e640-4a12-ad42-ac0ed0f2be80")
        val OTA_SERVICE = uuid("c4ae0400-e640-4a12-ad42-ac0ed0f2be80")
        val OTA_WRITE = uuid("c4ae0401-e640-4a12-ad42-ac0ed0f2be80")
        val OTA_READ = uuid("c4ae0402-e640-4a12-ad42-ac0ed0f2be80")
        // The service and characteristic the production test (ui/bleTest/BleTestUtil) writes.
        val TEST_SERVICE = uuid("0000fff0-0000-1000-8000-00805f9b34fb")
        val TEST_WRITE = uuid("0000fff3-0000-1000-8000-00805f9b34fb")

        /** Parts of the three-zone lamp (byte 8 of its 10-byte frames); 9-byte frames address WHOLE. */
        const val WHOLE = 0x02
        const val UPPER = 0x01
        const val SIDE = 0x00
        const val LOWER = 0x80

        private const val RW = PROPERTY_READ or PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE

        /** A connection interval of a phone's link (Android's balanced 30 to 50 ms, twice: the write's event, then the answer's). */
        private const val LINK_LATENCY_MS = 100L

        // The lamps' radio, as the phone's Bluetooth stack hands it on: connection events, GATT
        // completions and notifications reach the app on one thread, one at a time, after the call
        // that caused them has returned.
        private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "bluetooth").apply { isDaemon = true } }
    }

    /** An on/off timer: week is the day mask with 0x80 set when the timer is on. */
    data class Timer(val hour: Int = 0, val minute: Int = 0, val week: Int = 0)

    // State the frames set
    var power = 0x00
    val partPower = mutableMapOf(UPPER to 0x00, SIDE to 0x00, LOWER to 0x00)
    var brightness = 100
    var red = 255
    var green = 255
    var blue = 255
    var white = 50
    var mode = 0
    var speed = 50
    val timers = mutableMapOf<Pair<Int, Boolean>, Timer>()
    val alarms = sortedMapOf<Int, ByteArray>()
    var volume = 20
    var track = 1
    var playing = 0
    var soundDetection = 0
    var sensitivity = 5
    var battery = 80
    var charging = 0

    /** Its firmware-update and Wi-Fi side (LampOtaWifi). */
    val otaWifi = LampOtaWifi(this)

    private val received = CopyOnWriteArrayList<ByteArray>()
    private val receivedOther = CopyOnWriteArrayList<Pair<UUID, ByteArray>>()

    /** Frames the app wrote on the lamp's write characteristic, oldest first. */
    val frames: List<ByteArray> get() = received.toList()

    /** Writes on the other characteristics (Wi-Fi set-up, OTA), oldest first. */
    val otherWrites: List<Pair<UUID, ByteArray>> get() = receivedOther.toList()

    val isConnected: Boolean get() = link?.up == true

    private class Link(val gatt: BluetoothGatt) {
        @Volatile var up = false
        val chars = mutableMapOf<UUID, BluetoothGattCharacteristic>()
        val subscribed: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
        var app: BluetoothGattCallback? = null
    }

    @Volatile private var link: Link? = null
    @Volatile private var lastReply: ByteArray? = null

    private val adapter
        get() = (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /** Comes into range (the phone's Bluetooth is switched on): the next scan, and a running one, sees it. */
    fun appear(): StubLamp {
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { connected(it) }
        val scanner = Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner)
        @Suppress("DEPRECATION")
        val result = ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos())
        scanner.addScanResult(result)
        scanner.scanCallbacks.forEach { radio.execute { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) } }
        return this
    }

    /** Drops the connection from the lamp's side, as when it loses power (status 8): no connection is taken until it appears again. */
    fun dropLink() {
        val l = link ?: return
        if (!l.up) return
        l.up = false
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor {}
        radio.execute { l.app?.onConnectionStateChange(l.gatt, 8, BluetoothProfile.STATE_DISCONNECTED) }
    }

    /** Sends a notification on the lamp's notify characteristic, if the app subscribed to it. */
    fun notify(bytes: ByteArray) = notify(NOTIFY, bytes)

    /** Sends a notification on any characteristic, if the app subscribed to it. */
    fun notify(uuid: UUID, bytes: ByteArray) {
        radio.execute {
            val l = link ?: return@execute
            val c = l.chars[uuid] ?: return@execute
            if (l.up && uuid in l.subscribed) {
                c.value = bytes
                l.app?.onCharacteristicChanged(l.gatt, c, bytes)
            }
        }
    }

    /** Returns once the radio has handed the app all that the lamp sent, and answered, so far. */
    fun settle() {
        radio.schedule({}, LINK_LATENCY_MS, TimeUnit.MILLISECONDS).get()
    }

    /** Runs [block] while the radio holds back all that the lamp sends; it follows once [block] returns. */
    fun <T> holding(block: () -> T): T {
        val release = CountDownLatch(1)
        radio.execute { release.await() }
        try {
            return block()
        } finally {
            release.countDown()
        }
    }

    /** The characteristic of the current connection (to set a value the app reads, e.g. DSN). */
    fun characteristic(uuid: UUID): BluetoothGattCharacteristic? = link?.chars?.get(uuid)

    /** Waits for a frame with this command byte and returns the newest one. */
    fun awaitFrame(cmd: Int, timeoutMs: Long = 5000): ByteArray {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            received.lastOrNull { (it[1].toInt() and 0xFF) == cmd }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("lamp $name got no frame 0x%02X; got %s".format(cmd, received.map { it.hex() }))
    }

    private fun connected(gatt: BluetoothGatt) {
        val l = Link(gatt)
        val shadow = shadowOf(gatt)
        listOf(
            service(SERVICE, WRITE to RW, NOTIFY to PROPERTY_NOTIFY),
            service(DSN_SERVICE, DSN to (PROPERTY_READ or PROPERTY_NOTIFY)),
            service(
                WIFI_SERVICE, WIFI_CONNECT to (RW or PROPERTY_NOTIFY), WIFI_WPS to (RW or PROPERTY_NOTIFY),
                WIFI_STATUS to (PROPERTY_READ or PROPERTY_NOTIFY), WIFI_SCAN to (RW or PROPERTY_NOTIFY),
                WIFI_SCAN_RESULTS to PROPERTY_NOTIFY
            ),
            service(OTA_SERVICE, OTA_WRITE to (RW or PROPERTY_NOTIFY), OTA_READ to PROPERTY_NOTIFY),
            otaWifi.wsotaService(),
            service(TEST_SERVICE, TEST_WRITE to (RW or PROPERTY_NOTIFY)),
        ).forEach { s ->
            shadow.addDiscoverableService(s)
            s.characteristics.forEach { c ->
                l.chars[c.uuid] = c
                shadow.allowCharacteristicNotification(c)
            }
        }
        l.app = shadow.gattCallback
        shadow.setGattCallback(Wire(l))
        link = l
        // A connection takes a moment: the app has its BluetoothGatt before it hears of it.
        radio.schedule({
            l.up = true
            shadow.notifyConnection(mac)
        }, 30, TimeUnit.MILLISECONDS)
    }

    private fun service(uuid: UUID, vararg chars: Pair<UUID, Int>) =
        BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            chars.forEach { (u, props) ->
                val c = BluetoothGattCharacteristic(
                    u, props, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
                )
                if (props and PROPERTY_NOTIFY != 0) {
                    c.addDescriptor(BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE))
                }
                addCharacteristic(c)
            }
        }

    // Sits between the GATT shadow and the app's callback: sees what the app writes, and hands a
    // disconnect to the app once, later, as the stack does.
    private inner class Wire(private val l: Link) : BluetoothGattCallback() {
        private val app get() = l.app!!

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                app.onConnectionStateChange(gatt, status, newState)
            } else if (l.up) {
                l.up = false
                radio.execute { app.onConnectionStateChange(gatt, status, newState) }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = radio.execute { app.onServicesDiscovered(gatt, status) }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = radio.execute { app.onMtuChanged(gatt, mtu, status) }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = app.onReadRemoteRssi(gatt, rssi, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            @Suppress("DEPRECATION")
            if (descriptor.uuid == CCC) {
                val uuid = descriptor.characteristic.uuid
                if (descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    l.subscribed += uuid
                } else {
                    l.subscribed -= uuid
                }
            }
            radio.execute { app.onDescriptorWrite(gatt, descriptor, status) }
        }

        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val bytes = characteristic.value.copyOf()
            // The write completes on the phone before the lamp's answer comes back.
            radio.execute { app.onCharacteristicWrite(gatt, characteristic, status) }
            if (characteristic.uuid == WRITE) {
                received += bytes
                answer(bytes)
            } else {
                receivedOther += characteristic.uuid to bytes
                otaWifi.written(characteristic.uuid, bytes)
            }
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // A read of the write characteristic returns the lamp's last answer.
            val reply = lastReply
            if (characteristic.uuid == WRITE && reply != null) characteristic.value = reply
            app.onCharacteristicRead(gatt, characteristic, status)
        }
    }

    private fun answer(f: ByteArray) {
        if (f.size < 9 || f[0] != 0x1D.toByte()) return
        val replies = synchronized(this) { apply(f) }
        replies.forEach { lastReply = it }
        // The answer comes back over the link no sooner than a connection interval later.
        if (replies.isNotEmpty()) radio.schedule({ replies.forEach { notify(it) } }, LINK_LATENCY_MS, TimeUnit.MILLISECONDS)
    }

    private fun u(b: Byte) = b.toInt() and 0xFF

    private fun frame(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun apply(f: ByteArray): List<ByteArray> {
        val part = if (f.size >= 10) u(f[8]) else WHOLE
        when (u(f[1])) {
            0x04 -> {
                if (part == WHOLE) partPower.keys.forEach { partPower[it] = u(f[3]) } else partPower[part] = u(f[3])
                power = if (partPower.values.any { it != 0 }) 0x0F else 0x00
            }
            0x01 -> brightness = u(f[3])
            0x02 -> speed = u(f[2])
            0x03 -> mode = u(f[3])
            0x05 -> if (u(f[2]) == 1) {
                red = u(f[3]); green = u(f[4]); blue = u(f[5])
            } else {
                white = u(f[3])
            }
            0x0A -> return if (u(f[2]) == 0x02) {
                listOf(timerReply(u(f[3]), timers[WHOLE to (u(f[3]) == 0x0F)] ?: Timer()))
            } else {
                val t = Timer(u(f[4]), u(f[5]), u(f[6]))
                timers[part to (u(f[3]) == 0x0F)] = t
                listOf(timerReply(u(f[3]), t))
            }
            0x0C -> if (u(f[2]) == 0x2E) reset()
            0x15 -> return listOf(
                frame(0x1D, 0x15, 0x02, power, partPower[UPPER]!!, partPower[SIDE]!!, partPower[LOWER]!!, 0xFF, 0xFF, 0xD1)
            )
            0x16 -> {
                val open = timers[part to true] ?: Timer()
                val close = timers[part to false] ?: Timer()
                return listOf(
                    frame(
                        0x1D, 0x16, 0x02,
                        open.week shr 7, open.hour, open.minute, open.week,
                        close.week shr 7, close.hour, close.minute, close.week,
                        0xFF, part, 0xD1
                    )
                ) + alarms.values.map { it.copyOf() }
            }
            0x00 -> return listOf(
                frame(0x1D, 0x00, 0x02, power, red, green, blue, white, brightness, 0xFF, mode, speed, white, 0xD1)
            )
            0x18 -> if (u(f[6]) == 0x00) {
                return listOf(frame(0x1D, 0x18, 0x02, volume, track, playing, 0xFF, 0xFF, 0xD1))
            } else {
                volume = u(f[3]); track = u(f[4]); playing = u(f[5])
            }
            0x1F -> if (f.size >= 19) {
                alarms[u(f[3])] = f.copyOf()
                return listOf(f.copyOf())
            }
            0x21 -> return listOf(frame(0x1D, 0x21, 0x02, battery, 0x00, 0x00, charging, 0x00, 0xD1))
            0x22 -> if (u(f[3]) == 0x01) {
                soundDetection = u(f[4]); sensitivity = u(f[5])
            } else {
                return listOf(frame(0x1D, 0x22, 0x02, 0x01, soundDetection, sensitivity, 0xFF, 0xFF, 0xD1))
            }
        }
        return emptyList()
    }

    private fun timerReply(sub: Int, t: Timer) = frame(0x1D, 0x0A, 0x03, sub, t.hour, t.minute, t.week, 0xFF, 0xD1)

    private fun reset() {
        power = 0x00
        partPower.keys.forEach { partPower[it] = 0x00 }
        brightness = 100; red = 255; green = 255; blue = 255; white = 50; mode = 0; speed = 50
        timers.clear(); alarms.clear()
        volume = 20; track = 1; playing = 0; soundDetection = 0; sensitivity = 5
    }

    private fun ByteArray.hex() = joinToString(" ") { "%02X".format(it) }
}
