/*
 * Color page view model for the table lamp; fixes its lightType at 3.
 */
package com.ixlerio.hdylight.ui.tableLamp

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

class TableColorViewModel : ColorViewModel() {
    init {
        lightType = 3
    }
}
