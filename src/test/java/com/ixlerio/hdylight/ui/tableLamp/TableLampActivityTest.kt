/*
 * Runs the shared LampScreenTest checks against TableLampActivity, with device type 4.
 */
package com.ixlerio.hdylight.ui.tableLamp

import com.ixlerio.hdylight.ui.LampScreenTest
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TableLampActivityTest : LampScreenTest(TableLampActivity::class.java, type = 4)
