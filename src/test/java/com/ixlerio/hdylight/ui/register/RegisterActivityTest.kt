/*
 * Drives RegisterActivity's Compose form under Robolectric against the backend that TestHosts
 * starts once per class. Fields are filled by their order among editable nodes: account, password,
 * confirmation, then code. The full path requests a code and waits for the toast saying it was
 * sent. It then types the code the backend recorded, ticks the agreement box and registers.
 * Finally it checks that LoginActivity is started and that the new account logs in through
 * RetrofitClient directly.
 */
package com.ixlerio.hdylight.ui.register

import android.content.Intent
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
import com.ixlerio.hdylight.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Registering through RegisterActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<RegisterActivity>()

    /**
     * Index 0 is the account, 1 the password, 2 its confirmation and 3 the code.
     */
    private fun input(index: Int, text: String) =
        rule.onAllNodes(hasSetTextAction())[index].performScrollTo().performTextInput(text)

    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /**
     * Each poll runs what the request callbacks posted to the main looper, since the toasts are
     * shown from there.
     */
    private fun waitForToast(text: String) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast() == text
    }

    @Test
    fun registersWithTheMailedCode() {
        val account = "new@register.com"
        input(0, account)
        input(1, "secret1")
        input(2, "secret1")
        click("Obtain verification code")
        waitForToast("The verification code has been sent. Please check it carefully.")
        // The code is read only after the toast, by which point the backend has answered the code
        // request.
        input(3, TestHosts.backend.lastCode(account))
        // The agreement box: after the back button, the only tappable node without text.
        rule.onAllNodes(hasClickAction() and !hasSetTextAction() and
            SemanticsMatcher("no text") { !it.config.contains(SemanticsProperties.Text) })[1]
            .performScrollTo().performClick()
        click("Register")
        waitForToast("Registered successfully")
        // The login screen is posted to the main thread after the toast.
        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the one found is kept in
        // started.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(rule.activity).nextStartedActivity
            started != null
        }
        assertEquals(LoginActivity::class.java.name, started!!.component?.className)
        var result = ""
        // A direct login proves that the backend stored the account with this password; the reply
        // text must match exactly.
        runBlocking { RetrofitClient.login(account, "secret1") { result = it } }
        assertEquals("登录成功", result)
    }

    @Test
    fun anAddressOutsideDotComGetsItsCode() {
        // This test goes only as far as the sent-code toast, with no agreement box or
        // registration.
        input(0, "new@register.de")
        input(1, "secret1")
        input(2, "secret1")
        click("Obtain verification code")
        waitForToast("The verification code has been sent. Please check it carefully.")
    }
}
