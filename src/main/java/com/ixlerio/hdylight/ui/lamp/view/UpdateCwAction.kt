/*
 * Forwards the cold-warm ring picker's integer unchanged to the view model's updateCW.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class UpdateCwAction(private val viewModel: ColorViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.updateCW(value)
    }
}
