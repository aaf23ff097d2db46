/*
 * Manages the signed-in user's session. logout blanks the stored userName. cancelAccount marks
 * unRegisterState busy and sends an unregister request on the IO dispatcher. The lambda it passes
 * logs the account, blanks userName, forwards the message and resets the state.
 */
package com.ixlerio.hdylight.ui.userManger

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserMangerViewModel : ViewModel() {
    var unRegisterState: MutableState<Int> = mutableStateOf(0) // 0未注销 1注销中

    fun logout() {
        SharedPreferencesUtil.getInstance().putString("userName", "")
    }

    fun cancelAccount(onResult: (String) -> Unit) {
        unRegisterState.value = 1 // 注销中
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.unRegister(SharedPreferencesUtil.getInstance().getString("userName"), "") {
                // Reads userName before the next line blanks it. Swapping the two lines would log
                // the cancelled account without its name.
                unRegisterSuccess(SharedPreferencesUtil.getInstance().getString("userName"))
                SharedPreferencesUtil.getInstance().putString("userName", "")
                onResult(it)
                unRegisterState.value = 0 // 未注销
            }
        }
    }

    fun unRegisterSuccess(account: String) {
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString("注销账户：$account", null)
        }
    }
}
