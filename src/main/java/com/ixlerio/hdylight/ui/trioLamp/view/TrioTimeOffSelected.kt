/*
 * Click handler that passes 1 to updateSelectButton, a value the send action reports as the
 * light-off setting.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioTimeViewModel

class TrioTimeOffSelected(private val viewModel: TrioTimeViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.updateSelectButton(1)
    }
}
