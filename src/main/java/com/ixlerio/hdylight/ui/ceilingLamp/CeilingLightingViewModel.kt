/*
 * Ceiling lamp lighting model that only sets the inherited lightType to 0.
 */
package com.ixlerio.hdylight.ui.ceilingLamp

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

class CeilingLightingViewModel: LightingViewModel() {

    init {

        lightType = 0

    }

}
