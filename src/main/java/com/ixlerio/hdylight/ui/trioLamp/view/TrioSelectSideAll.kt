/*
 * Parameterless callback that asks the view model to select every side on each call.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel

class TrioSelectSideAll(
    private val viewModel: TrioColorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectSideAll()
    }

}
