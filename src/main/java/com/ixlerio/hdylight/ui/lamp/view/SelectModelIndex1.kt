/*
 * No-argument callable that, when run, sets the view model's model index to 1.
 */
package com.ixlerio.hdylight.ui.lamp.view

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel

class SelectModelIndex1(private val viewModel: ColorCWViewModel):()->Unit {
    override fun invoke() {
        viewModel.updateModelIndex(1)
    }
}
