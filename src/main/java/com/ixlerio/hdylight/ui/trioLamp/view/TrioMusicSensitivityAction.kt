/*
 * Callback that passes a sensitivity change, a type string and an integer value, unchanged to the
 * music view model.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel

class TrioMusicSensitivityAction(
    private val viewModel: TrioMusicViewModel
) : (String, Int) -> Unit {

    override fun invoke(type: String, value: Int) {
        viewModel.sendSensitivityData(type, value)
    }
}
