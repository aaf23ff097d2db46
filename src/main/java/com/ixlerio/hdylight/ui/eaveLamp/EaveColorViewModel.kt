/*
 * Subclasses ColorViewModel and sets its lightType to 1 when constructed.
 */
package com.ixlerio.hdylight.ui.eaveLamp

import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

class EaveColorViewModel : ColorViewModel() {
    init {
        lightType = 1
    }
}
