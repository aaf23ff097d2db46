package com.ixlerio.hdylight.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember

/**
 * Binds the view model LiveData to Compose state and passes everything to MainApp.
 */
@Composable
fun HomeContent(activity: HomeActivity) {

    val activityViewModel = activity.homeActivityViewModel

    // Stays -1 until the LiveData emits its first value.
    val buttonUpdate = remember { activityViewModel.buttonUpdate }.observeAsState(initial = -1).value

    val message = remember { activityViewModel.message }.observeAsState().value

    val toActivity = remember { activityViewModel.toActivity }.observeAsState().value

    val intoDeviceMac = remember { activityViewModel.intoDeviceMac }.observeAsState().value

    val toDeviceActivity = remember { activityViewModel.toDeviceActivity }.observeAsState().value

    val showConfirmDialog = remember { activityViewModel.showConfirmDialog }.observeAsState().value

    val agredExitApp = remember { activityViewModel.agredExitApp }.observeAsState().value

    val currentPosition = remember { activityViewModel.currentPosition }.observeAsState().value

    val enableExitApp = remember { activityViewModel.enableExitApp }.observeAsState().value

    val homePageViewModel = activityViewModel.homePageViewModel

    val deviceState = remember { homePageViewModel.deviceState }.observeAsState().value

    // 收藏点击
    val deviceClickHandler = remember(activity) { DeviceClickHandler(activity) }
    // Remembered so MainApp receives the same lambda on every recomposition.
    val addDeviceClick: () -> Unit = remember { { activityViewModel.addDevice() } }
    val scenePageScrolled: () -> Unit = remember { { activityViewModel.scenePageScrolled() } }
    val housePageScrolled: () -> Unit = remember { { activityViewModel.housePageScrolled() } }

    // activity index
    val activityIndexClick = remember(activity) { ActivityIndexHandler(activity) }

    val requestFavorites = homePageViewModel::getFavorites

    val toast = { info: String -> activity.onToast(info) }
    val toastHandler = remember(activity) { ToastHandler(activity) }

    // scene
    val sceneClick = remember(activity) { SceneClickHandler(activity) }
    val getScene = homePageViewModel::getScene
    // This runs on every recomposition while position 1 is shown, not once, so favorites are
    // requested again each time.
    if (currentPosition == 1) {
        requestFavorites.invoke()
    }
    // house
    val loadHouse = homePageViewModel::loadHouse
    val reLoadHouse = homePageViewModel::reLoadHouse
    val checkHouse = homePageViewModel::checkHouse
    val loadingState = remember {
        homePageViewModel.loadingState
    }.observeAsState(false).value

    val localHouseList = remember { homePageViewModel.houseList }.observeAsState().value

    val favoriteList = remember { homePageViewModel.favoriteList }.observeAsState().value
    val scenes = remember { homePageViewModel.scenes }.observeAsState().value
    val sceneInto = remember { homePageViewModel.sceneInto }.observeAsState().value
    val intoPosition = remember { homePageViewModel.intoPosition }.observeAsState().value
    // Not remembered, so it is rebuilt each recomposition and captures the current buttonUpdate
    // value.
    val buttonUpdateAction = ButtonUpdateAction(activity, buttonUpdate)

    val displayCount = remember { homePageViewModel.displayCount }.observeAsState().value
    MainApp(
        buttonUpdate,
        deviceState,
        loadingState,
        addDeviceClick,
        deviceClickHandler,
        favoriteList,
        activityIndexClick,
        requestFavorites,
        toast,
        sceneInto,
        sceneClick,
        scenes,
        getScene,
        currentPosition,
        intoPosition,
        scenePageScrolled,
        housePageScrolled,
        loadHouse,
        activity,
        buttonUpdateAction,
        message,
        reLoadHouse,
        displayCount,
        toActivity,
        homePageViewModel,
        intoDeviceMac,
        toDeviceActivity,
        showConfirmDialog,
        activityViewModel::showConfirmDialog,
        checkHouse,
        localHouseList,
        toastHandler,
        agredExitApp,
        enableExitApp,
        activityViewModel::agreeExitApp
    )

    // The handler exists only while exit is agreed. Back then finishes the activity; otherwise
    // this handler is not registered.
    if (agredExitApp == true) {
        BackHandler(enabled = true) {
            activity.finish()
        }
    }
}
