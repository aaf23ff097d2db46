package com.ixlerio.hdylight.ui.connectWifi

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Starts the view model (the Wi-Fi characteristics of the transferred lamp, then its network scan)
 * when the page enters composition.
 */
internal class PreviewDisposeEffect(private val viewModel: ConnectWifiViewModel) : (DisposableEffectScope) -> DisposableEffectResult {
    override
    fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        this.viewModel.init()
        return scope.onDispose {}
    }
}
