/*
 * Exposes a user name as Compose state; init() fills it from shared preferences.
 */
package com.ixlerio.hdylight.ui.home.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ixlerio.hdylight.util.SharedPreferencesUtil

class MyPageViewModel  : ViewModel() {
    var userName = mutableStateOf("Giant Home")

    fun init() {
        userName.value = SharedPreferencesUtil.getInstance().getString("userName")
        // An empty stored name restores the constructor's default.
        if(userName.value == "") {
            userName.value = "Giant Home"
        }
    }
}
