/*
 * Calls the view model's init when the effect enters composition and returns a disposal result
 * whose dispose does nothing, so leaving composition undoes nothing.
 */
package com.ixlerio.hdylight.ui.scan

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class ScanPageDisposableEffect(private val viewModel: ScanViewModel) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // 初始化 ViewModel 中的状态
        viewModel.init()
        return object : DisposableEffectResult {
            override fun dispose() {

            }
        }
    }
}
