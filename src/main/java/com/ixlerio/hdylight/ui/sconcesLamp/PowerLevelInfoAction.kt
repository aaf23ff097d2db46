/*
 * A no-argument callback that forwards to the view model's getPowerLevelInfo.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

class PowerLevelInfoAction(private val viewModel: SconcesLampViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.getPowerLevelInfo()
    }
}
