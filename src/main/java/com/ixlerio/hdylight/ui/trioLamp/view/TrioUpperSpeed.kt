/*
 * Passes the zone name and value through unchanged to the view model's upper speed update.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel

class TrioUpperSpeed(
    private val viewModel: TrioColorViewModel,
) : (String, Int) -> Unit {
    override fun invoke(zone: String, value: Int) {
        viewModel.updateUpperSpeed(zone, value)
    }

}
