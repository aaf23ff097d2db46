/*
 * Builds the cold-warm lamp controls from a ColorCWViewModel. Each control hands its changes back
 * to the model through a small callback object that holds the model. The two selected indexes come
 * from the model's flows, while the ring colour, speed, brightness and button flag are read from
 * its properties.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.component.RingIlluminationPicker
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel

/**
 * The CW lamp's one list item: the cold-warm ring, the three temperature presets, the two modes,
 * then the speed and brightness bars. item is the list's only entry and is not read.
 */
@Composable
internal fun ColorCWItemContent(item: Int, model: ColorCWViewModel) {
    // collectAsState recomposes this item whenever the model emits a new index, so the matching
    // row moves its selection.
    val selectTemIndex by model.selectTemIndex.collectAsState()
    val selectModelIndex by model.selectModelIndex.collectAsState()
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The colour list starts and ends with Yellow and has White between them.
        RingIlluminationPicker(
            topMargin = ResizeUtil.getInstance().getWidth(16f),
            colors = listOf(Color.Yellow, Color.White, Color.Yellow),
            color = model.selectColor,
            onValue = CwChangeCallback(model)
        )
        // Labels and callbacks are paired in order: warm with SelectTempIndex0, cold-warm with
        // SelectTempIndex1 and cold with SelectTempIndex2.
        SelectButtonRow(
            listOf(
                stringResource(R.string.warm_light) to SelectTempIndex0(model),
                stringResource(R.string.cold_warm_light) to SelectTempIndex1(model),
                stringResource(R.string.cold_light) to SelectTempIndex2(model)
            ),
            selectTemIndex
        )
        // Mode labels are the mode string followed by 1 or 2, paired with SelectModelIndex0 and
        // SelectModelIndex1.
        SelectButtonRow(
            listOf(
                "${stringResource(R.string.mode)} 1" to SelectModelIndex0(model),
                "${stringResource(R.string.mode)} 2" to SelectModelIndex1(model)
            ),
            selectModelIndex
        )
        // The speed bar reports changes through SpeedChangeCallback.
        ProgressBar(
            icon = R.mipmap.speed_icon,
            progress = model.speed,
            isShowButton = model.isShowProgressButton,
            onProgress = SpeedChangeCallback(model)
        )
        // Both bars share the one isShowProgressButton value; brightness changes go through
        // BrightnessChangeCallback.
        ProgressBar(
            icon = R.mipmap.brightness_icon,
            progress = model.brightness,
            isShowButton = model.isShowProgressButton,
            onProgress = BrightnessChangeCallback(model)
        )
    }
}
