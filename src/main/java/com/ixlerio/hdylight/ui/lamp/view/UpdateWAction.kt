/*
 * Forwards the warm ring picker's integer unchanged to the view model's updateW.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class UpdateWAction(private val viewModel: ColorViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.updateW(value)
    }
}
