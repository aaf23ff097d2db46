/*
 * Holds the home screen's bottom tab state and owns the view models for the home, scene and my
 * pages. buttonIndex is Compose state, so the icon and color getters follow the selected tab.
 * updateButton switches tabs, and updatePage refreshes the my page and then the page of the
 * selected tab.
 */
package com.ixlerio.hdylight.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.home.viewModel.HomePageViewModel
import com.ixlerio.hdylight.ui.home.viewModel.MyPageViewModel
import com.ixlerio.hdylight.ui.home.viewModel.ScenePageViewModel
import com.ixlerio.hdylight.util.BleDeviceUtil

class HomeActivityViewModel:ViewModel() {
    val homePageViewModel = HomePageViewModel()
    val scenePageViewModel = ScenePageViewModel()
    val myPageViewModel = MyPageViewModel()
    var buttonIcons = arrayOf(
        R.mipmap.home_bt_icon_off,
        R.mipmap.scene_bt_icon_off,
        R.mipmap.product_bt_icon_off,
        R.mipmap.my_bt_icon_off,
        R.mipmap.home_bt_icon_on,
        R.mipmap.scene_bt_icon_on,
        R.mipmap.product_bt_icon_on,
        R.mipmap.my_bt_icon_on,
    )
    var buttonNames = arrayOf(R.string.home, R.string.scene, R.string.product,R.string.my)
    var buttonIndex: MutableState<Int> = mutableStateOf(0)
    init {
        myPageViewModel.init()
    }
    // The selected icons follow the four unselected ones
    fun getButtonIconId(index: Int): Int {
        // For index 2 while tab 2 is selected, this reads buttonIcons[6], so index must stay
        // within 0..3.
        return if(index == buttonIndex.value) buttonIcons[index+4]
        else buttonIcons[index]
    }
    fun getButtonColor(index: Int): Color{
        return if(index == buttonIndex.value) Color(0xFFDA24FF)
        else Color(0xFFABB4C9)
    }
    fun updatePage(){
        myPageViewModel.init()
        // Indexes 2 and 3 refresh no extra page here, and the my page was already refreshed above.
        if(buttonIndex.value == 0) homePageViewModel.init()
        else if(buttonIndex.value == 1) scenePageViewModel.init()
    }
    fun updateButton(index: Int){
        // The scan flag is reset only when moving to tab 0 from another tab, not when tab 0 is
        // tapped again.
        if(index == 0 && index != buttonIndex.value) BleDeviceUtil.getInstance().setScanFlag(0)
        buttonIndex.value = index
    }
}
