/*
 * Callback that asks the music view model to switch to the odd mode for a row index.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel

private class TrioMusicOddModeAction(
    private val viewModel: TrioMusicViewModel,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        // Index 3 gives mode 7, so with the even action index i yields modes 2i and 2i+1.
        viewModel.onChangMusicMode(index * 2 + 1)
    }
}
