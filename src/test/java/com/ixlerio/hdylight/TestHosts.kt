package com.ixlerio.hdylight

import backend.BackendStub
import lamp.StubLamp

/** Starts the stand-ins once per test JVM and points the app at them (the hdylight.server setting). */
object TestHosts {
    lateinit var backend: BackendStub

    @Synchronized
    fun start() {
        if (!::backend.isInitialized) {
            backend = BackendStub.start(0)
            System.setProperty("hdylight.server", "http://127.0.0.1:${backend.port()}")
        }
    }

    /** Puts a stand-in lamp in range for the current test (a name ScanViewModel maps, e.g. "ELBU-OA FLOOR"). */
    fun lamp(name: String, mac: String): StubLamp = StubLamp(name, mac).appear()

    /** The lamp of the hdylight.lamp setting ("NAME,MAC"), put in range, or null when it is not set. */
    fun lampInRange(): StubLamp? = System.getProperty("hdylight.lamp")?.split(",")?.let { lamp(it[0], it[1]) }
}
