/*
 * Lighting view model for wall lamps whose lightType is chosen once, at construction: 0 when
 * TransferUtil's deviceType is 5, otherwise 1.
 */
package com.ixlerio.hdylight.ui.wallLamp

import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel
import com.ixlerio.hdylight.util.TransferUtil

class WallLightingViewModel : LightingViewModel() {
    init {
        if (TransferUtil.getInstance()
                .deviceType == 5)
            lightType = 0
        else
            lightType = 1
    }

}
