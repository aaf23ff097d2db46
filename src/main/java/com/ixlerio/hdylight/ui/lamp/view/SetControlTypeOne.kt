/*
 * Click handler that switches the view model to segmented control, control type 1.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class SetControlTypeOne(private val viewModel: ColorViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.updateControlType(1)
    }
}
