/*
 * No-argument callback passing index * 2 + 1 to onChangMusicMode, so index 3 gives 7.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel

class MusicModeOddClick(
    private val viewModel: Music2ViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke(): Unit = viewModel.onChangMusicMode(index * 2 + 1)
}
