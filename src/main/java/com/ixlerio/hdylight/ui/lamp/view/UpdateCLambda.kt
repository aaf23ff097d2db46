/*
 * Wraps the view model as an (Int) -> Unit callback that forwards each value to updateC.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

internal class UpdateCLambda(
    private val viewModel: LightingViewModel
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.updateC(value)
    }
}
