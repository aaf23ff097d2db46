/*
 * Forwards the brightness bar's type string and value unchanged to the view model's
 * updateBrightness.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class UpdateBrightnessAction(private val viewModel: ColorViewModel) : (String, Int) -> Unit {
    override fun invoke(type: String, value: Int) {
        viewModel.updateBrightness(type, value)
    }
}
