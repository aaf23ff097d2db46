/*
 * A reusable two-argument callback that passes a type string and a value straight to
 * updateBrightness.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

internal class UpdateBrightnessLambda(
    private val viewModel: LightingViewModel
) : (String, Int) -> Unit {
    override fun invoke(type: String, value: Int) {
        viewModel.updateBrightness(type, value)
    }
}
