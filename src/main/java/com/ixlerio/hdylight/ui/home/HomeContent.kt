package com.ixlerio.hdylight.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Reads the selected tab from the view model and passes it, with the click handlers, to MainApp.
 */
@Composable
fun HomeContent(activity: HomeActivity) {

    val activityViewModel = activity.homeActivityViewModel

    val buttonUpdate = remember { activityViewModel.buttonIndex }.value

    // 收藏点击
    val deviceClickHandler = remember(activity) { DeviceClickHandler(activity) }

    // activity index
    val activityIndexClick = remember(activity) { ActivityIndexHandler(activity) }

    // scene
    val sceneClick = remember(activity) { SceneClickHandler(activity) }
    val addSceneClick = remember(activity) { HomeSceneInfoHandler(activity) }
    MainApp(
        buttonUpdate,
        deviceClickHandler,
        activityIndexClick,
        sceneClick,
        addSceneClick,
        activity
    )
}
