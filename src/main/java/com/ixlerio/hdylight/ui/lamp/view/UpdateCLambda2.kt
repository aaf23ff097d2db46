/*
 * A second (Int) -> Unit callback with the same body, forwarding each value to updateC.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

internal class UpdateCLambda2(
    private val viewModel: LightingViewModel
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.updateC(value)
    }
}
