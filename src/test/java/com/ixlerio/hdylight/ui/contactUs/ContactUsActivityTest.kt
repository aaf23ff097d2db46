/*
 * Checks that the Contact us screen shows its texts and that its email button opens a chooser. The
 * chooser wraps an ACTION_SEND mail with the feedback address and the subject.
 */
package com.ixlerio.hdylight.ui.contactUs

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixlerio.hdylight.TestHosts
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<ContactUsActivity>()

    @Test
    fun sendsFeedbackByEmail() {
        rule.onNodeWithText("Contact us").assertExists()
        rule.onNodeWithText("Scan and follow us").assertExists()
        rule.onNodeWithText("Send email").performClick()
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail sits in the chooser's EXTRA_INTENT; the typed getParcelableExtra overload used
        // here exists from API 33 on.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("feedback@contact.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Problem feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
