/*
 * Drives RetrofitClient's account, catalogue, firmware and event calls against TestHosts.backend,
 * which is started once for the class. Results come back through callback lambdas. The tests
 * capture them into local variables and compare them with the server's message strings. The calls
 * run inside runBlocking, and the asserts right after them rely on each callback having fired by
 * then. Registration needs the id from getCode and the code the backend last sent for the address,
 * read through stub.lastCode.
 */
package com.ixlerio.hdylight.retrofit

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.util.ImageUtil
import com.ixlerio.hdylight.util.ProductUtil
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each call path of RetrofitClient against the backend stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitClientTest {
    companion object {
        /**
         * A getter, so each use reads TestHosts.backend as it is after startBackend has run.
         */
        val stub get() = TestHosts.backend

        @BeforeClass
        @JvmStatic
        fun startBackend() = TestHosts.start()
    }

    /**
     * Puts an account on the backend: getCode with 1 supplies the id that register needs, and the
     * code is read from the backend instead of being guessed.
     */
    private fun register(account: String, password: String) = runBlocking {
        var id = 0
        RetrofitClient.getCode(account, 1) { i, _ -> id = i }
        RetrofitClient.register(account, password, stub.lastCode(account), id) {}
    }

    @Test
    fun registerTakesOnlyTheMailedCode() = runBlocking {
        var id = 0
        var result = ""
        RetrofitClient.getCode("new@mail.com", 1) { i, message -> id = i; result = message }
        assertEquals("已发送验证码，请注意查收", result)
        // A wrong code, 0000, must be refused; only the code the backend recorded for this address
        // is accepted on the next call.
        RetrofitClient.register("new@mail.com", "secret1", "0000", id) { result = it }
        assertEquals("验证码不正确", result)
        RetrofitClient.register("new@mail.com", "secret1", stub.lastCode("new@mail.com"), id) { result = it }
        assertEquals("注册成功", result)
    }

    @Test
    fun loginChecksThePassword() = runBlocking {
        register("pw@mail.com", "secret1")
        var result = ""
        RetrofitClient.login("pw@mail.com", "secret2") { result = it }
        assertEquals("密码错误", result)
        RetrofitClient.login("pw@mail.com", "secret1") { result = it }
        assertEquals("登录成功", result)
    }

    @Test
    fun loginToCodeTakesTheMailedCode() = runBlocking {
        register("code@mail.com", "secret1")
        var id = 0
        // getCode is called with 2 here, not 1 as for registering; loginToCode needs the id it
        // returns together with the mailed code.
        RetrofitClient.getCode("code@mail.com", 2) { i, _ -> id = i }
        var result = ""
        RetrofitClient.loginToCode("code@mail.com", stub.lastCode("code@mail.com"), id) { result = it }
        assertEquals("登录成功", result)
    }

    @Test
    fun unRegisterRemovesTheAccount() = runBlocking {
        register("gone@mail.com", "secret1")
        var result = ""
        RetrofitClient.unRegister("gone@mail.com", "") { result = it }
        assertEquals("注销成功", result)
        // A login that succeeded before unRegister now gets the no-account message, so the account
        // is really gone.
        RetrofitClient.login("gone@mail.com", "secret1") { result = it }
        assertEquals("账号不存在", result)
    }

    @Test
    fun catalogueAndImagesAreStored() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Both utilities get the context before getProductType stores the catalogue and the images
        // through them.
        SharedPreferencesUtil.getInstance().init(context)
        ImageUtil.getInstance().init(context)
        RetrofitClient.getProductType()
        assertEquals(listOf("Floor Lamp", "Eave Lamp", "Wall Lamp"), ProductUtil.getProductType())
        assertEquals("HYD-5501300A", ProductUtil.getProducts("Wall Lamp")[0].model)
        val images = listOf(File(context.getExternalFilesDir("image"), "banner3.png"),
            File(context.getExternalFilesDir("product"), "product3.png"))
        // The image files may appear after the call returns, so it polls up to 50 times 100 ms, 5
        // seconds in all, before asserting.
        for (i in 0 until 50) if (!images.all { it.exists() }) Thread.sleep(100)
        assertTrue(images.all { it.exists() })
    }

    @Test
    fun firmwareInfoGivesTheNewerVersion() = runBlocking {
        assertEquals(272, RetrofitClient.getFirmwareInfo("06FLOORW")!!.size)
        assertEquals("V2.9", RetrofitClient.isHasNewFirmware("HYD08-06FLOORW"))
        // isHasNewFirmware gives a version for one device name and null for the other, so a value
        // means that a newer firmware exists.
        assertNull(RetrofitClient.isHasNewFirmware("HYD29-06FLOORW"))
    }

    @Test
    fun uploadStringRecordsTheEvent() = runBlocking {
        // A null second argument is recorded as an empty mac in the event.
        RetrofitClient.uploadString("APP启动", null)
        val event = stub.events.last()
        assertEquals("APP启动", event.get("event").asString)
        assertEquals("", event.get("mac").asString)
    }
}
