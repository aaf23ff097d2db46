/*
 * Wraps the scan screen as a composable function value: invoking it emits a full-size solid
 * background spacer, then the activity's own ScanPage content.
 */
package com.ixlerio.hdylight.ui.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ScanPageContent(
    private val activity: ScanActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Spacer(Modifier.fillMaxSize().background(Color(0xFF201E1E)))
        activity.ScanPage()
    }
}
