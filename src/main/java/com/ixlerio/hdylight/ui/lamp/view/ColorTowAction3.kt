/*
 * Holds a view model and a fixed index so that calling it with no arguments forwards that index to
 * updateTowColor.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class ColorTowAction3(private val viewModel: ColorViewModel, private val index: Int) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.updateTowColor(index)
    }
}
