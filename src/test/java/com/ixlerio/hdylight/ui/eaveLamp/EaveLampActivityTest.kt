/*
 * Runs the shared lamp-screen checks against EaveLampActivity as lamp type 2, without expecting a
 * timer request.
 */
package com.ixlerio.hdylight.ui.eaveLamp

import com.ixlerio.hdylight.ui.LampScreenTest
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EaveLampActivityTest : LampScreenTest(EaveLampActivity::class.java, type = 2, asksForTimers = false)
