/*
 * Supplies the activity's composable content as a callable object: it emits a full-size spacer
 * painted a fixed dark colour, then emits the activity's scan page.
 */
package com.ixlerio.hdylight.ui.bleTest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class OnCreateContent(private val activity: BleTestActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Spacer(modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF201E1E)))
        activity.ScanPage()
    }
}
