/*
 * Builds the Safety lamp scene page from one Scene4ViewModel that holds the scene names, the
 * selected index, speed and brightness. Taps on the grid and changes on the bars go straight back
 * into that view model through its update functions, and the page reads the new values from it
 * again.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.ui.lamp.viewModel.Scene4ViewModel
import com.ixlerio.hdylight.util.SceneUtil

/**
 * The Safety lamps' scenes in one grid, selected by position, then the speed and brightness bars.
 */
@Composable
fun Scene4Page(sceneViewModel: Scene4ViewModel = remember { Scene4ViewModel() }) {
    Column(modifier = Modifier.fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
        // weight(1f) gives the grid whatever height the bars leave in the full-height column; the
        // names come from the view model while the images come from SceneUtil, and the tile whose
        // index equals selectScene.value is the selected one.
        SceneGrid(
            modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(16f)).weight(1f),
            names = sceneViewModel.scenes,
            images = SceneUtil.getScene4ModeImages(),
            isSelected = { sceneViewModel.selectScene.value == it },
            onClick = { sceneViewModel.updateSelectScene(it) }
        )
        // The bars get the current speed and brightness and the view model's own update functions,
        // so a drag writes directly into the view model.
        SceneBars(
            sceneViewModel.speed, sceneViewModel.brightness,
            sceneViewModel::updateSpeed, sceneViewModel::updateBrightness
        )
    }
}

/**
 * The preview builds the page with a fresh default Scene4ViewModel.
 */
@Preview
@Composable
fun Scene4PagePreview() {
    Scene4Page()
}
