/*
 * No-argument callable that, when run, sets the view model's temp index to 1.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel

class SelectTempIndex1(private val viewModel: ColorCWViewModel):()->Unit {
    override fun invoke() {
        viewModel.updateTempIndex(1)
    }
}
