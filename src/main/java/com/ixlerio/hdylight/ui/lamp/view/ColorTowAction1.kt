/*
 * Zero-argument callback holding a view model and an index; each invocation passes that same index
 * to updateTowColor.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class ColorTowAction1(private val viewModel: ColorViewModel, private val index: Int) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.updateTowColor(index)
    }
}
