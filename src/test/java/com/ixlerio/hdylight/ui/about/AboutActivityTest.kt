/*
 * Checks that the About screen shows the app version and that its update button opens the store
 * listing of this build's package. A store app is registered for both view intents before the
 * click. The intent the click started is then read from the activity's shadow.
 */
package com.ixlerio.hdylight.ui.about

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixlerio.hdylight.TestHosts
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<AboutActivity>()

    /**
     * Pairs an ACTION_VIEW intent for uri with a ResolveInfo naming one store activity, in the
     * form addResolveInfoForIntent takes.
     */
    private fun store(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)) to ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "store.app"; name = "store.app.Details" }
    }

    @Test
    fun showsTheVersionAndOpensTheMarketOfThisBuild() {
        val activity = rule.activity
        // A store app that handles both the web link and the market: link (the google market).
        for ((intent, info) in listOf(store("http://play.google.com"), store("market://details?id=${activity.packageName}"))) {
            shadowOf(activity.packageManager).addResolveInfoForIntent(intent, info)
        }
        rule.onNodeWithText("1.4.3").assertExists()
        rule.onNodeWithText("Update version").performClick()
        // nextStartedActivity takes the oldest started intent off the shadow's queue, so this is
        // the one the click started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The expected data spells out the package id, so this assert also fails if the build's
        // application id changes.
        assertEquals("market://details?id=com.ixlerio.hdylightoiyn", started.dataString)
    }
}
