/*
 * Runs the shared lamp-screen tests on CeilingLampActivity with type 3, which sends no timer query
 * on its own.
 */
package com.ixlerio.hdylight.ui.ceilingLamp

import com.ixlerio.hdylight.ui.LampScreenTest
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CeilingLampActivityTest : LampScreenTest(CeilingLampActivity::class.java, type = 3, asksForTimers = false)
