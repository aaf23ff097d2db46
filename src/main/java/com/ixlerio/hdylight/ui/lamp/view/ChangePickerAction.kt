/*
 * Adapts a picker button click to the view model's changPicker call, ignoring the clicked value.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class ChangePickerAction(private val viewModel: ColorViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.changPicker()
    }
}
