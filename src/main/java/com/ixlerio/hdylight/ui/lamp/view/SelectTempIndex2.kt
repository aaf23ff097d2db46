/*
 * No-argument callable that, when run, sets the view model's temp index to 2.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel

class SelectTempIndex2(private val viewModel: ColorCWViewModel):()->Unit {
    override fun invoke() {
        viewModel.updateTempIndex(2)
    }
}
