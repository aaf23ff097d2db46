/*
 * Reuses ColorViewModel with lightType set to 3 at construction.
 */
package com.ixlerio.hdylight.ui.ceilingLamp

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

class CeilingColorViewModel : ColorViewModel() {
    init {
        lightType = 3
    }
}
