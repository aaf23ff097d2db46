/*
 * Callback that asks the music view model to switch to the even mode for a row index.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel

private class TrioMusicEvenModeAction(
    private val viewModel: TrioMusicViewModel,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        // Index 3 gives mode 6.
        viewModel.onChangMusicMode(index * 2)
    }
}
