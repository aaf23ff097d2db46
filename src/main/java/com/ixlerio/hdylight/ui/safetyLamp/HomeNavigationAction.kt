/*
 * Back action that resets the selected button to index 0 and then opens the home activity, and
 * onBackButtonClick runs it at once.
 */
package com.ixlerio.hdylight.ui.safetyLamp

internal class HomeNavigationAction(private val viewModel: SafetyLampViewModel, private val activity: SafetyLampActivity) : Function0<Unit> {
	override fun invoke() {
		viewModel.updateSelectButton(0)
		activity.toHomeActivity()
	}
}

internal fun onBackButtonClick(viewModel: SafetyLampViewModel, activity: SafetyLampActivity) =
	HomeNavigationAction(viewModel, activity).invoke()
