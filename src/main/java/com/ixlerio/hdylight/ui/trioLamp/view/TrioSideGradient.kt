/*
 * Parameterless callback that triggers the view model's side gradient update each time it runs.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel

class TrioSideGradient(
    private val viewModel: TrioColorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateSideGradient()
    }

}
