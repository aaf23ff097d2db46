/*
 * Action that requests power level information through the view model's getPowerLevelInfo.
 */
package com.ixlerio.hdylight.ui.safetyLamp

internal class PowerLevelInfoAction(private val viewModel: SafetyLampViewModel) : Function0<Unit> {
	override fun invoke() {
		viewModel.getPowerLevelInfo()
	}
}
