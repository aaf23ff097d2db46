/*
 * Forwards red, green and blue from the colour wheel picker to updateColor, the same call
 * UpdateColorAction makes.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class UpdateColorAlternateAction(private val viewModel: ColorViewModel) : (Int, Int, Int) -> Unit {
    override fun invoke(red: Int, green: Int, blue: Int) {
        viewModel.updateColor(red, green, blue)
    }
}
