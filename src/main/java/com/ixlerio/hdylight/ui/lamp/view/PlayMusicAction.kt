/*
 * Click handler that holds one song index and passes it to viewModel.playMusic when invoked.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel

class PlayMusicAction(private val viewModel: Music2ViewModel, private val index: Int) : kotlin.Function0<Unit> {
    override fun invoke() {
        viewModel.playMusic(index)
    }
}
