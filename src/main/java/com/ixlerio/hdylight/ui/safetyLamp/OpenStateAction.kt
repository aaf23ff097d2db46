/*
 * Click action that forwards to the view model's onChangeOpenState.
 */
package com.ixlerio.hdylight.ui.safetyLamp

internal class OpenStateAction(private val viewModel: SafetyLampViewModel) : Function0<Unit> {
	override fun invoke() {
		viewModel.onChangeOpenState()
	}
}
