/*
 * Robolectric test of the user manual's paging. It opens UserManualActivity, checks the first
 * page's texts and then steps between pages. The arrows are picked by their order among the nodes
 * that have click actions.
 */
package com.ixlerio.hdylight.ui.userManual

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixlerio.hdylight.TestHosts
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserManualActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<UserManualActivity>()

    /** The arrows: back button 0, previous 1, next 2. */
    private fun arrow(index: Int) = rule.onAllNodes(hasClickAction())[index].performClick()

    @Test
    fun turnsThePagesRoundBothWays() {
        rule.onNodeWithText("Home").assertExists()
        rule.onNodeWithText("Tap to open the device search page").assertExists()
        arrow(2)
        rule.onNodeWithText("Search for device page").assertExists()
        rule.onNodeWithText("Searches for nearby lighting devices. Tap a device found to add it.").assertExists()
        // From the second page, two steps back pass the first page and wrap round to the last
        // page, the floor lamp timer page.
        arrow(1)
        arrow(1)
        rule.onNodeWithText("Floor lamp timer page").assertExists()
        // One step forward from the last page wraps back to the first page, Home.
        arrow(2)
        rule.onNodeWithText("Home").assertExists()
    }
}
