/*
 * Robolectric tests of UserMangerActivity's two account buttons. Each test stores a user name in
 * SharedPreferencesUtil, taps a button by its text, and checks that the stored name is cleared and
 * that HomeActivity is the next started activity. The deletion test first registers the account
 * through RetrofitClient. Afterwards it checks that the backend refuses a login for that account
 * and that it recorded the deletion event.
 */
package com.ixlerio.hdylight.ui.userManger

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Log out and delete the account through UserMangerActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserMangerActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<UserMangerActivity>()

    private val userName get() = SharedPreferencesUtil.getInstance().getString("userName")

    private fun assertHomeOpened() {
        // Polls for up to 10 s and idles the main looper on each check, so posted work such as
        // starting Home can run. Peek leaves the intent in place for the assertion below, which
        // consumes it.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(rule.activity).peekNextStartedActivity() != null
        }
        assertEquals(HomeActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun logsOut() {
        SharedPreferencesUtil.getInstance().putString("userName", "out@manger.com")
        rule.onNodeWithText("Log out").performClick()
        // This is checked straight after the click, before Home is awaited.
        assertEquals("", userName)
        assertHomeOpened()
    }

    @Test
    fun deletesTheAccount() {
        val account = "gone@manger.com"
        runBlocking {
            var id = 0
            // useType 1 asks for a registration code. The callback's first argument is the code
            // id, which register must send back together with the code the backend mailed to the
            // account.
            RetrofitClient.getCode(account, 1) { i, _ -> id = i }
            RetrofitClient.register(account, "secret1", TestHosts.backend.lastCode(account), id) {}
        }
        SharedPreferencesUtil.getInstance().putString("userName", account)
        rule.onNodeWithText("Cancel account").performClick()
        assertHomeOpened()
        assertEquals("", userName)
        var result = ""
        runBlocking { RetrofitClient.login(account, "secret1") { result = it } }
        // The backend gives this description for an account it does not hold, so it shows the
        // account was removed.
        assertEquals("账号不存在", result)
        // The deletion event may reach the backend after Home opens, so it is polled instead of
        // asserted once.
        rule.waitUntil(10_000) { TestHosts.backend.events.any { it.get("event").asString == "注销账户：$account" } }
    }
}
