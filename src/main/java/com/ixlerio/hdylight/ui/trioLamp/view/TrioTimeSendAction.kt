/*
 * Sends the time data through the view model, then shows a success toast chosen by selectButton. A
 * value of 0 reports the timed light-on setting, and any other value reports the light-off one.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioTimeViewModel
import com.ixlerio.hdylight.util.ToastUtil

class TrioTimeSendAction(private val viewModel: TrioTimeViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.sendTimeData()
        if (viewModel.selectButton.value.toInt() == 0) {
            ToastUtil.instance.showToast("", "The timed light on setting was successful")
        } else {
            ToastUtil.instance.showToast("", "The timed light off setting was successful")
        }
    }
}
