/*
 * Stand-in for the firmware-update and Wi-Fi side of a lamp (StubLamp carries one and hands it
 * what the app writes outside the lamp service). It serves the WSOTA service that
 * com.ws.libwsota.WSOTA drives (control fab1, data fab2, report fab3): it answers the commands of
 * the firmware file (getAppVer, getFrimVer, getStckVer, getMode, frimUpdReq, frimUpdInf), keeps
 * the image it is sent, checks it is for this lamp's model and reports the result, then reboots
 * (drops the link and comes back into range). Its Wi-Fi module sees the access points in
 * `networks`: a scan write [01] reports each (index, SSID, BSSID, RSSI, security), the 105-byte
 * connect packet joins the one with that SSID and BSSID when the password matches (status state
 * 5, else an error code). The Wi-Fi OTA query (an empty write) reports the network state, and the
 * start packet [01 00 len URL] makes it fetch the URL, report progress and success, then its new
 * version.
 */
package lamp

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import java.io.ByteArrayOutputStream
import java.net.URL
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class LampOtaWifi(private val lamp: StubLamp) {

    companion object {
        val WSOTA_SERVICE: UUID = UUID.fromString("0000fab0-0000-1000-8000-00805f9b34fb")
        val WSOTA_CONTROL: UUID = UUID.fromString("0000fab1-0000-1000-8000-00805f9b34fb")
        val WSOTA_DATA: UUID = UUID.fromString("0000fab2-0000-1000-8000-00805f9b34fb")
        val WSOTA_REPORT: UUID = UUID.fromString("0000fab3-0000-1000-8000-00805f9b34fb")

        /** WSOTA work modes: 1 takes an update without a reboot first (the file has no rbUpdate). */
        const val WORK_MODE_UPDATE = 1
    }

    /** An access point in the lamp's reach; bssid as "aa:bb:cc:dd:ee:ff". */
    data class Network(val ssid: String, val bssid: String, val rssi: Int, val security: Int, val password: String)

    val networks = CopyOnWriteArrayList<Network>()

    /** The network the lamp joined, or null while it is not on Wi-Fi. */
    @Volatile var joined: Network? = null

    /** Firmware version, major and minor; the HYDxy name carries it. */
    @Volatile var version: Pair<Int, Int> = lamp.name.let {
        if (it.startsWith("HYD") && it.length > 4 && it[3].isDigit() && it[4].isDigit()) it[3].digitToInt() to it[4].digitToInt() else 1 to 0
    }

    /** The image received over WSOTA for the update in progress. */
    val image = ByteArrayOutputStream()

    /** How many times it rebooted after an update. */
    @Volatile var reboots = 0

    private val clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "lamp ${lamp.mac} ota").apply { isDaemon = true } }
    private var imageEnd: ScheduledFuture<*>? = null
    @Volatile private var wifiOtaRunning = false

    /** The WSOTA service, added to the lamp's services at each connection. */
    fun wsotaService() = BluetoothGattService(WSOTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        val write = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        addCharacteristic(BluetoothGattCharacteristic(WSOTA_CONTROL, write, BluetoothGattCharacteristic.PERMISSION_WRITE))
        addCharacteristic(BluetoothGattCharacteristic(WSOTA_DATA, write, BluetoothGattCharacteristic.PERMISSION_WRITE))
        addCharacteristic(
            BluetoothGattCharacteristic(WSOTA_REPORT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ).apply {
                addDescriptor(BluetoothGattDescriptor(StubLamp.CCC, BluetoothGattDescriptor.PERMISSION_WRITE))
            }
        )
    }

    /** A write on one of the characteristics outside the lamp service. */
    fun written(uuid: UUID, bytes: ByteArray) {
        when (uuid) {
            WSOTA_CONTROL -> command(bytes)
            WSOTA_DATA -> synchronized(image) {
                image.write(bytes)
                // The image ends when the writes stop; the app waits 2 s before it resends the tail.
                imageEnd?.cancel(false)
                imageEnd = clock.schedule({ imageReceived() }, 300, TimeUnit.MILLISECONDS)
            }
            StubLamp.WIFI_SCAN -> if (bytes.contentEquals(byteArrayOf(1))) networks.forEachIndexed { i, n -> lamp.notify(StubLamp.WIFI_SCAN_RESULTS, scanResult(i, n)) }
            StubLamp.WIFI_CONNECT -> if (bytes.size == 105) connect(bytes)
            StubLamp.OTA_WRITE -> if (bytes.isEmpty()) {
                val on = if (joined != null) 1 else 0
                lamp.notify(StubLamp.OTA_READ, le(on, on, 0, 2))
            } else if (bytes[0].toInt() == 1 && bytes.size >= 4) {
                wifiOta(String(bytes, 4, u16(bytes, 2), Charsets.US_ASCII))
            }
        }
    }

    // WSOTA commands: opcode little-endian in bytes 0-1, answered with opcode + 1.
    private fun command(cmd: ByteArray) {
        val ver = version.first shl 8 or version.second
        val reply = when (u16(cmd, 0)) {
            0x01 -> le16(0x02, 0, 0, ver) // getAppVer: status, type 0, version
            0x02 -> le16(0x03, 0, 0, ver) // getFrimVer
            0x03 -> le16(0x04, 0, 1, ver) // getStckVer: type 1
            0x04 -> le16(0x05, WORK_MODE_UPDATE) // getMode
            0x05 -> synchronized(image) { image.reset(); le16(0x06, 0, 0) } // frimUpdReq: no 4 KB block held yet
            0x06 -> le16(0x07, 0) // frimUpdInf
            else -> return
        }
        lamp.notify(WSOTA_REPORT, reply)
    }

    // Report 0xD907: 0x08 flashed, 0x09 the image is not this lamp's firmware.
    private fun imageReceived() {
        val received = synchronized(image) { image.toByteArray() }
        val model = String(received.takeWhile { it != 0xFF.toByte() && it != 0.toByte() }.toByteArray())
        val ok = model.isNotEmpty() && lamp.name.contains(model)
        lamp.notify(WSOTA_REPORT, le16(0xD907, if (ok) 0x08 else 0x09))
        if (ok) clock.schedule({ reboot() }, 500, TimeUnit.MILLISECONDS)
    }

    private fun reboot() {
        reboots++
        lamp.dropLink()
        lamp.appear()
    }

    private fun scanResult(index: Int, n: Network): ByteArray {
        val data = ByteArray(43)
        data[0] = index.toByte()
        val ssid = n.ssid.toByteArray()
        ssid.copyInto(data, 1)
        data[33] = ssid.size.toByte()
        mac(n.bssid).copyInto(data, 34)
        data[40] = n.rssi.toByte()
        data[41] = (n.rssi shr 8).toByte()
        data[42] = n.security.toByte()
        return data
    }

    // Packet: SSID (32), its length, BSSID (6), password (64), its length, security.
    private fun connect(p: ByteArray) {
        val ssid = String(p, 0, p[32].toInt())
        val bssid = p.copyOfRange(33, 39)
        val password = String(p, 39, p[103].toInt())
        val network = networks.firstOrNull { it.ssid == ssid && mac(it.bssid).contentEquals(bssid) }
        val ok = network != null && network.password == password && network.security == p[104].toInt()
        if (ok) joined = network
        val status = ByteArray(35)
        ssid.toByteArray().copyInto(status)
        status[32] = (ssid.length - 1).toByte()
        status[33] = if (ok) 0 else 1
        status[34] = if (ok) 5 else 0
        lamp.notify(StubLamp.WIFI_STATUS, status)
    }

    // Wi-Fi OTA reports on OTA_READ as [value, value, progress, kind]: kind 0 is the update state
    // (0 idle, 1 running, 2 success, 3 failed), 1 the version (minor, major), 2 the network state.
    private fun wifiOta(link: String) {
        if (joined == null) {
            lamp.notify(StubLamp.OTA_READ, le(3, 0, 0, 0))
            return
        }
        if (wifiOtaRunning) return
        wifiOtaRunning = true
        clock.execute {
            try {
                lamp.notify(StubLamp.OTA_READ, le(1, 0, 0, 0))
                val file = URL(link).readBytes()
                for (percent in listOf(50, 100)) {
                    Thread.sleep(1000)
                    lamp.notify(StubLamp.OTA_READ, le(1, 0, percent, 0))
                }
                // The info block at the end of the file: 0x89DD 6 bytes from the end, the version 10.
                if (u16(file, file.size - 6) != 0x89DD) throw IllegalArgumentException("not a firmware file")
                val ver = u16(file, file.size - 10)
                // Written to flash before it reports success.
                Thread.sleep(1000)
                lamp.notify(StubLamp.OTA_READ, le(2, 0, 100, 0))
                Thread.sleep(1000)
                version = (ver shr 8) to (ver and 0xFF)
                lamp.notify(StubLamp.OTA_READ, le(version.second, version.first, 0, 1))
            } catch (e: Exception) {
                lamp.notify(StubLamp.OTA_READ, le(3, 0, 0, 0))
            } finally {
                wifiOtaRunning = false
            }
        }
    }

    private fun mac(s: String) = ByteArray(6) { s.split(":")[it].toInt(16).toByte() }

    private fun u16(b: ByteArray, i: Int) = (b[i].toInt() and 0xFF) or ((b[i + 1].toInt() and 0xFF) shl 8)

    private fun le(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun le16(vararg v: Int) = ByteArray(v.size * 2) { (v[it / 2] shr (8 * (it % 2))).toByte() }
}
