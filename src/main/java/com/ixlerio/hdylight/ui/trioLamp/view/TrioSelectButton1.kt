/*
 * Parameterless callback that makes the view model select button 1 on every call.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel

class TrioSelectButton1(
    private val viewModel: TrioColorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateSelectButton(1)
    }

}
