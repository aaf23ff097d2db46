/*
 * Click handler bound to one weekday index when it is built, passing that index to
 * updateSelectWeeks each time it is invoked.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioTimeViewModel

class TrioTimeWeekSelected(
    private val viewModel: TrioTimeViewModel,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        viewModel.updateSelectWeeks(index)
    }
}
