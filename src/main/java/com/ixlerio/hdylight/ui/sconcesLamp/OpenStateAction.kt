/*
 * A no-argument callback that forwards to the view model's onChangeOpenState.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

class OpenStateAction(private val viewModel: SconcesLampViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onChangeOpenState()
    }
}
