/*
 * Launches the help screen under Robolectric and checks that a question's answers stay hidden
 * until its fold arrow is clicked. The test hosts start once for the class, before the compose
 * rule launches HelpActivity for the test. The arrow is picked by position among the clickable
 * nodes that carry no text.
 */
package com.ixlerio.hdylight.ui.help

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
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
class HelpActivityTest {
    companion object {
        /**
         * Runs once before any instance is built, so the hosts are already up when the rule
         * launches the screen.
         */
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<HelpActivity>()

    @Test
    fun unfoldsTheAnswersOfAQuestion() {
        rule.onNodeWithText("Unable to find lighting device").assertExists()
        // The answer must be absent before the click, so the later check proves the click unfolded
        // it.
        rule.onNodeWithText("Power off and restart the device").assertDoesNotExist()
        // The fold arrows: after the back button, one per question, in order.
        rule.onAllNodes(hasClickAction() and
            SemanticsMatcher("no text") { !it.config.contains(SemanticsProperties.Text) })[1].performClick()
        rule.onNodeWithText("Power off and restart the device").assertExists()
        rule.onNodeWithText("Ensure that Bluetooth on the phone is turned on and the app is allowed to use it").assertExists()
    }
}
