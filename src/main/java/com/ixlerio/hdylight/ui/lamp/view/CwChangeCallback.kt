/*
 * Callable object that passes each integer value straight to ColorCWViewModel.updateCW.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel

class CwChangeCallback(private val model: ColorCWViewModel):(Int)->Unit {
    override fun invoke(value: Int) {
        model.updateCW(value)
    }
}
