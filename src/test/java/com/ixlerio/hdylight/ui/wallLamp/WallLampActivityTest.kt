/*
 * Runs the shared LampScreenTest checks against WallLampActivity, with device type 5.
 */
package com.ixlerio.hdylight.ui.wallLamp

import com.ixlerio.hdylight.ui.LampScreenTest
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallLampActivityTest : LampScreenTest(WallLampActivity::class.java, type = 5)
