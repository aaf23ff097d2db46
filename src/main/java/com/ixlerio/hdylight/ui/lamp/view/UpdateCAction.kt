/*
 * Forwards the cold ring picker's integer unchanged to the view model's updateC.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class UpdateCAction(private val viewModel: ColorViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.updateC(value)
    }
}
