/*
 * Drives LoginActivity's Compose form under Robolectric against the backend that TestHosts starts
 * once per class. Each sign-in test first registers its account directly through RetrofitClient,
 * using the code the backend recorded. It then fills fields by their order among editable nodes
 * and taps buttons by label. waitFor drains the main looper while it polls, because request
 * callbacks post their toasts and navigation there. assertLoggedIn checks, in order, the toast,
 * the stored userName, the start of HomeActivity and the event the backend recorded.
 */
package com.ixlerio.hdylight.ui.login

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login through LoginActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<LoginActivity>()

    /**
     * The id that getCode hands to its callback goes to register, together with the latest code
     * the backend recorded for the account.
     */
    private fun register(account: String, password: String) = runBlocking {
        var id = 0
        RetrofitClient.getCode(account, 1) { i, _ -> id = i }
        RetrofitClient.register(account, password, TestHosts.backend.lastCode(account), id) {}
    }

    /**
     * Index 0 is the account field and index 1 the password or code field; performScrollTo brings
     * the field into view before typing.
     */
    private fun input(index: Int, text: String) = rule.onAllNodes(hasSetTextAction())[index].performScrollTo().performTextInput(text)

    /**
     * Requiring a click action as well keeps plain labels with the same text from making the match
     * ambiguous.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /** The agreement box: after the back button, the only tappable node without text. */
    private fun tickAgreement() = rule.onAllNodes(
        hasClickAction() and !hasSetTextAction() and
            SemanticsMatcher("no text") { !it.config.contains(SemanticsProperties.Text) }
    )[1].performScrollTo().performClick()

    /** Waits for the request threads, running what they post to the main thread meanwhile. */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    private fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun assertLoggedIn(account: String) {
        waitForToast("Login succeeded")
        assertEquals(account, SharedPreferencesUtil.getInstance().getString("userName"))
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line still finds it.
        waitFor { shadowOf(rule.activity).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
        // The backend's event list is polled rather than read once.
        waitFor { TestHosts.backend.events.any { it.get("event").asString == "登录成功：$account" } }
    }

    @Test
    fun logsInByPassword() {
        register("pw@login.com", "secret1")
        input(0, "pw@login.com")
        input(1, "secret1")
        tickAgreement()
        click("Login")
        assertLoggedIn("pw@login.com")
    }

    @Test
    fun logsInByMailedCode() {
        register("code@login.com", "secret1")
        // After the switch, field 1 takes the mailed code instead of a password.
        click("Verification code")
        input(0, "code@login.com")
        click("Obtain verification code")
        waitForToast("The verification code has been sent. Please check it carefully.")
        input(1, TestHosts.backend.lastCode("code@login.com"))
        tickAgreement()
        click("Login")
        assertLoggedIn("code@login.com")
    }

    @Test
    fun refusesWithoutTheAgreement() {
        register("nobox@login.com", "secret1")
        // Clearing userName first means the check at the end can't see a value stored before this
        // attempt.
        SharedPreferencesUtil.getInstance().putString("userName", "")
        input(0, "nobox@login.com")
        input(1, "secret1")
        click("Login")
        waitForToast("Agree to the Privacy Policy and User Agreement")
        assertEquals("", SharedPreferencesUtil.getInstance().getString("userName"))
        // Null means that no screen was started.
        assertNull(shadowOf(rule.activity).nextStartedActivity)
    }

    @Test
    fun opensThePrivacyPolicyOfThisApp() {
        click("Privacy Policy")
        // The exact address handed to the browser intent is compared, including its type query
        // parameter.
        assertEquals("http://company.example/agreement/PrivacyPolicy.html?type=oiyn_en", shadowOf(rule.activity).nextStartedActivity.dataString)
    }
}
