/*
 * Renders Scene3PageViewModel's state through the shared SceneGroupsPage layout, wiring its button
 * ids, scenes, images, speed and brightness into that layout and its three update functions back
 * into the view model.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.hdylight.ui.lamp.viewModel.Scene3PageViewModel

/**
 * Scene2Page's layout over the Table2 lamp's scene groups (SceneUtil.getScene3Value).
 */
@Composable
fun Scene3Page(model: Scene3PageViewModel = remember { Scene3PageViewModel() }) {
    // The arguments are positional, so their order has to follow SceneGroupsPage's parameter list
    // exactly.
    SceneGroupsPage(
        model.buttonIds, model.selectButtonIndex, model.scenes, model.sceneImages,
        model.selectScene, model.speed, model.brightness,
        model::updateSelectScene, model::updateSpeed, model::updateBrightness
    )
}

@Preview
@Composable
fun Scene3PagePreview() {
    Scene3Page()
}
