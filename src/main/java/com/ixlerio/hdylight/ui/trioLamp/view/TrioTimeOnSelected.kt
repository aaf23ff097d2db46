/*
 * Click handler that passes 0 to updateSelectButton, the value the send action reports as the
 * light-on setting.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioTimeViewModel

class TrioTimeOnSelected(private val viewModel: TrioTimeViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.updateSelectButton(0)
    }
}
