/*
 * Compose disposable-effect result that, when disposed, prints a line to standard output and then
 * calls the view model's onDestroy.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.runtime.DisposableEffectResult
import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel

class MusicPageDisposable(private val viewModel: Music2ViewModel) : DisposableEffectResult {
    override fun dispose() {
        println("onDispose MusicPage")
        viewModel.onDestroy()
    }
}
