/*
 * Robolectric test of the splash screen. It launches MainActivity through a Compose rule and moves
 * the Compose main clock by hand, so the countdown label can be seen going from "3S" to "2S". It
 * then checks that the activity started HomeActivity and is finishing.
 */
package com.ixlerio.hdylight.ui.start

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashCountsDownThenOpensHome() {
        val activity = rule.activity
        rule.onNodeWithText("3S").assertExists()
        // The extra 100 ms moves the clock just past the first one-second tick before the label is
        // checked.
        rule.mainClock.advanceTimeBy(1_100)
        rule.onNodeWithText("2S").assertExists()
        // This makes 3.1 s in all, enough for the three-second countdown to run out before the
        // started intent is read.
        rule.mainClock.advanceTimeBy(2_000)
        rule.waitForIdle()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
