/*
 * Resets the tab selection to index 0 through the view model, then asks the activity to go to the
 * home screen; backFromLamp builds one and runs it at once.
 */
package com.ixlerio.hdylight.ui.safetyFloorLamp

class ResetAndHomeAction(private val viewModel: SafetyFloorLampViewModel, private val activity: SafetyFloorLampActivity): () -> Unit {

    override fun invoke() {
            //退回首页
            viewModel.updateSelectButton(0)
            activity.toHomeActivity()
    }
}

fun backFromLamp(viewModel: SafetyFloorLampViewModel, activity: SafetyFloorLampActivity) =
    ResetAndHomeAction(viewModel, activity).invoke()
