/*
 * Reuses the lamp color view model, with lightType set to 1.
 */
package com.ixlerio.hdylight.ui.floorLamp.viewModel

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

class FloorColorViewModel:ColorViewModel() {
    init {
        lightType = 1
    }
}
