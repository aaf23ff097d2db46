package com.ixlerio.hdylight.ui.home

/**
 * Each call hands the view model a new ToastHandler bound to this activity.
 */
class HomeSceneInfoHandler(val homeActivity: HomeActivity) : (String, Int, Int) -> Unit {
    override fun invoke(name: String, duration: Int, interval: Int) {
        homeActivity.homeActivityViewModel.scenePageViewModel.addSceneInfo(name, duration, interval, ToastHandler(homeActivity))
    }
}
