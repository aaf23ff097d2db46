/*
 * Stand-in for the phone's audio effect engine (Robolectric's Visualizer reports no capture
 * sizes): the capture sizes and rate a phone reports. Registered for the start and the tests in
 * src/test/resources/robolectric.properties.
 */
package media

import android.media.audiofx.Visualizer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowVisualizer

@Implements(Visualizer::class)
class HostVisualizer : ShadowVisualizer() {
    companion object {
        @JvmStatic
        @Implementation
        fun getCaptureSizeRange(): IntArray = intArrayOf(128, 1024)

        @JvmStatic
        @Implementation
        fun getMaxCaptureRate(): Int = 20000
    }
}
