/*
 * A no-argument callback that resets the selected tab to index 0, then calls the activity's
 * toHomeActivity.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

class BackHomeAction(
    private val viewModel: SconcesLampViewModel,
    private val activity: SconcesLampActivity
) : () -> Unit {
    override fun invoke() {
        viewModel.updateSelectButton(0)
        activity.toHomeActivity()
    }
}
