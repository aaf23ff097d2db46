/*
 * Handles a tap on a oneColors swatch: it selects the swatch through updateOneColor, and for index
 * 1 it also sends a fixed colour to updateColor 100 ms later on a Default-dispatcher coroutine.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DelayedColorAction(
    private val viewModel: ColorViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.updateOneColor(index)
        if (index == 1) {
            CoroutineScope(Dispatchers.Default).launch {
                delay(100)
                viewModel.updateColor(Color(0xFFFF2000))
            }
        }
    }
}
