/*
 * Callable object that passes each brightness change, with its type string, unchanged to
 * ColorCWViewModel.updateBrightness.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel

class BrightnessChangeCallback(private val model: ColorCWViewModel):(String, Int)->Unit {
    override fun invoke(type: String, value: Int) {
        model.updateBrightness(type, value)
    }
}
