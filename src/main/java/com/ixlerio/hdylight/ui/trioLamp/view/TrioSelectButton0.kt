/*
 * Parameterless callback that makes the view model select button 0 on every call.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel

class TrioSelectButton0(
    private val viewModel: TrioColorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateSelectButton(0)
    }

}
