/*
 * Forwards red, green and blue from the colour ring picker unchanged to the view model's
 * updateColor.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class UpdateColorAction(private val viewModel: ColorViewModel) : (Int, Int, Int) -> Unit {
    override fun invoke(red: Int, green: Int, blue: Int) {
        viewModel.updateColor(red, green, blue)
    }
}
