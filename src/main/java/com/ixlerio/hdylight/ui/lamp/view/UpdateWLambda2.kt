/*
 * A second callback with the same body as UpdateWLambda, passing each Int to updateW.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

internal class UpdateWLambda2(
    private val viewModel: LightingViewModel
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.updateW(value)
    }
}
