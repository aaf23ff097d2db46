/*
 * Two-argument callback that hands the type string and integer value unchanged to the view model's
 * sendSensitivityData.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.Music2ViewModel

class SensitivityChangeHandler(private val viewModel: Music2ViewModel) : (String, Int) -> Unit {
    override fun invoke(type: String, value: Int) {
        viewModel.sendSensitivityData(type, value)
    }
}
