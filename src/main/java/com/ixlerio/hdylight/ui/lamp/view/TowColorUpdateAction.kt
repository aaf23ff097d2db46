/*
 * Handles a tap on a towColors slot by passing its index to updateTowColor, with no follow-up
 * colour.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

internal class TowColorUpdateAction(
    private val viewModel: ColorViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.updateTowColor(index)

    }
}
