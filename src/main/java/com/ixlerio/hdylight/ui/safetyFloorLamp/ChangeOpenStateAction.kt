/*
 * Wraps viewModel.onChangeOpenState in a no-argument function object; toggleLight builds one and
 * runs it at once.
 */
package com.ixlerio.hdylight.ui.safetyFloorLamp

class ChangeOpenStateAction(private val viewModel: SafetyFloorLampViewModel): () -> Unit {

    override fun invoke() {
            viewModel.onChangeOpenState()
    }
}

fun toggleLight(viewModel: SafetyFloorLampViewModel) = ChangeOpenStateAction(viewModel).invoke()
