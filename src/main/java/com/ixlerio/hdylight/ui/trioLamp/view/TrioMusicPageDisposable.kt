/*
 * Disposal result for the music page effect: when Compose disposes the effect, it logs a line to
 * standard output and calls the view model's onDestroy.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.runtime.DisposableEffectResult
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel

class TrioMusicPageDisposable(
    private val viewModel: TrioMusicViewModel
) : DisposableEffectResult {

    override fun dispose() {
        println("onDispose TrioMusicPage")
        viewModel.onDestroy()
    }
}
