/*
 * A reusable no-argument callback that flips the view model's isEdit state each time it runs.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

internal class ToggleEditLambda(
    private val viewModel: LightingViewModel
) : () -> Unit {
    override fun invoke() {
        this.toggleEdit()
    }

    private fun toggleEdit() {
        viewModel.isEdit.value = !viewModel.isEdit.value
    }
}
