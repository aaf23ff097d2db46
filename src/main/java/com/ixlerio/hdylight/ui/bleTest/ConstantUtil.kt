package com.ixlerio.hdylight.ui.bleTest

/**
 * Event codes that BleTestUtil.listen reports to the test page: the kind of event (STATE_BLE) and
 * what happened within it.
 */
object ConstantUtil {
    const val STATE_BLE = 1

    /** The scan stopped. */
    const val BLE_STATE_SCAN_STOP = 0

    /** A lamp joined or left the test; the value is its MAC. */
    const val BLE_STATE_SCAN_ITEM = 1
}
