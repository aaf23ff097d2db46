/*
 * Callback with no arguments that binds one index at construction and forwards it to the view
 * model's updateTowColor when called.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class ColorTowAction2(private val viewModel: ColorViewModel, private val index: Int) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.updateTowColor(index)
    }
}
