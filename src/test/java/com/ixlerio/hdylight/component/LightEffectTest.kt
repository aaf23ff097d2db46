package com.ixlerio.hdylight.component

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ixlerio.common.util.ResizeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LightEffectTest {
    @Test
    fun theRedSquareGlowsPastItsEdge() {
        // A blur is a render effect, which only the phone's GPU renderer draws.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ResizeUtil.instance.init(activity)
        activity.setContent { LightEffect() }
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(activity.window, screen, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("robolectric.pixelCopyRenderMode")
        assertEquals(PixelCopy.SUCCESS, result)

        // The square is 200 of the screen's 393 wide: half of it and a bit more from the centre is
        // outside it, and still red.
        val centre = screen.getPixel(screen.width / 2, screen.height / 2)
        val outside = screen.getPixel(screen.width / 2 + screen.width * 120 / 393, screen.height / 2)
        assertTrue(Color.red(centre) < 255)
        assertTrue(Color.red(outside) > Color.blue(outside))
    }
}
