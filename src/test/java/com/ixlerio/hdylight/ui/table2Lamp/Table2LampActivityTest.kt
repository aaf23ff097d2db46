/*
 * Runs the shared LampScreenTest checks against Table2LampActivity, with device type 7.
 */
package com.ixlerio.hdylight.ui.table2Lamp

import com.ixlerio.hdylight.ui.LampScreenTest
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Table2LampActivityTest : LampScreenTest(Table2LampActivity::class.java, type = 7)
