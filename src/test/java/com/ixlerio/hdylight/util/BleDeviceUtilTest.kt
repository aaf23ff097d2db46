/*
 * Robolectric tests of the BleDeviceUtil singleton against stub lamps from TestHosts. Each test
 * links a lamp in one of two ways: as a saved lamp that the scan loop connects, or as a lamp
 * connected directly. It then checks which frames the lamp receives and what reaches MessageBus. A
 * collector started in setUp and cancelled in tearDown gathers the bus messages. Every wait polls
 * through await with a 10 s limit.
 */
package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.TestHosts
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BleDeviceUtilTest {
    init {
        TestHosts.start()
    }

    private val mac = "C4:AE:00:00:00:01"
    private val ble = BleDeviceUtil.instance
    /**
     * A thread-safe list, because the collector adds to it on whatever thread emits while await
     * reads it on the test thread.
     */
    private val messages = CopyOnWriteArrayList<DeviceMessage>()
    private lateinit var collector: Job

    @Before
    fun setUp() {
        // As HomeActivity.onCreate does; the singleton outlives each test, so its links are dropped first.
        ble.disConnectAll()
        ble.init(RuntimeEnvironment.getApplication())
        // Unconfined runs the collection on the emitting thread, so messages fills as soon as the
        // bus emits.
        collector = CoroutineScope(Dispatchers.Unconfined).launch { MessageBus.event.collect { messages += it } }
    }

    @After
    fun tearDown() {
        collector.cancel()
        ble.disConnectAll()
    }

    private fun await(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; got $messages")
            Thread.sleep(20)
        }
    }

    private fun event(text: String) = messages.any { it is DeviceMessage.EventReport && it.mac == mac && it.event == text }

    /** A saved lamp in range: the scan loop connects it and the link is announced as ready. */
    private fun connectSavedLamp(): StubLamp {
        ble.setConnectMacs(listOf(mac))
        ble.scanFlag = 0
        val lamp = TestHosts.lamp("ELBU-OA FLOOR", mac)
        await("数据已允许发送") { event("数据已允许发送") }
        return lamp
    }

    /** A lamp tapped on Home: connected at once, without waiting for the scan loop. */
    private fun connectTappedLamp(): StubLamp {
        val lamp = TestHosts.lamp("ELBU-OA FLOOR", mac)
        ble.connectToDevice(mac)
        await("数据已允许发送") { event("数据已允许发送") }
        return lamp
    }

    @Test
    fun savedLampIsConnectedThenGetsTimeSyncAndTimezone() {
        val lamp = connectSavedLamp()

        assertTrue(event("连接成功"))
        // The time sync frame (0x0B) must arrive before the timezone frame (0x24), and byte 2 of
        // the sync frame must be 0x01.
        val sync = lamp.awaitFrame(0x0B)
        val zone = lamp.awaitFrame(0x24)
        assertEquals(0x01, sync[2].toInt())
        assertTrue(lamp.frames.indexOf(sync) < lamp.frames.indexOf(zone))
        // The connection event is also uploaded to the backend's user/event, which keeps it in
        // events.
        await("the connect event uploaded") {
            TestHosts.backend.events.any { it.get("event").asString == "onConnectionStateChange 连接成功" && it.get("mac").asString == mac }
        }
    }

    @Test
    fun stateReportGoesOntoMessageBus() {
        val lamp = connectTappedLamp()

        // The lamp is switched on and its 0x04 frame awaited before the state query. The 0x15
        // report then carries 0x0F at byte 3.
        ble.addEndData(BleDataUtil.instance.getNewOpenOrCloseData(0, true))
        lamp.awaitFrame(0x04)
        ble.addEndData(BleDataUtil.instance.deviceStateData)

        await("0x15 report") { messages.any { it is DeviceMessage.DataReport && it.id == 0x15 } }
        val report = messages.filterIsInstance<DeviceMessage.DataReport>().first { it.id == 0x15 }
        assertEquals(mac, report.mac)
        assertEquals(0x0F, report.bytes[3].toInt())
    }

    @Test
    fun droppedLinkPostsDisconnect() {
        val lamp = connectTappedLamp()

        // The link is dropped from the lamp's side, so BleDeviceUtil must notice it without any
        // call from the test.
        lamp.dropLink()

        await("断开连接") { event("断开连接") }
        assertTrue(!ble.isConnect(mac))
    }

    @Test
    fun queueSkipsAPacketEqualToTheLastSentInBytes1To5() {
        val lamp = connectTappedLamp()
        val dim = BleDataUtil.instance.getNewBrightnessData(0, 37)

        ble.addData(dim)
        await("first packet") { lamp.frames.any { it.contentEquals(dim) } }
        // This copy differs from dim only at byte 6. Bytes 1 to 5 match the last packet sent, so
        // the queue drops it.
        ble.addData(dim.copyOf().apply { this[6] = 0x00 })
        // Gives the queue time to send the copy if it were going to.
        Thread.sleep(300)
        ble.addData(BleDataUtil.instance.getNewBrightnessData(0, 38))
        await("next packet") { lamp.frames.any { it[1].toInt() == 0x01 && it[3].toInt() == 38 } }

        // Only the 37 and 38 brightness frames went out: two frames with id 0x01, not three.
        assertEquals(2, lamp.frames.count { it[1].toInt() == 0x01 })
    }
}
