/*
 * Lighting page view model for the table lamp; fixes its lightType at 0.
 */
package com.ixlerio.hdylight.ui.tableLamp

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

class TableLightingViewModel : LightingViewModel() {
    init {
        lightType = 0
    }
}
