package com.ixlerio.hdylight

import backend.BackendStub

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
}
