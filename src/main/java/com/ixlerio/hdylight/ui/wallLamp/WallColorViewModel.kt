/*
 * Colour view model for wall lamps: fixes lightType at 3 and turns on segmented control when
 * TransferUtil's deviceType is 5.
 */
package com.ixlerio.hdylight.ui.wallLamp

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel
import com.ixlerio.hdylight.util.TransferUtil

class WallColorViewModel : ColorViewModel() {
    init {
        lightType = 3
        if (TransferUtil.getInstance()
                .deviceType == 5) {  // 设备类型5使用分段控制
            isSegmented = true
        }
    }
}
