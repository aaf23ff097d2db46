/*
 * When init is called, runs uploadString with a label and a null second argument, then
 * getProductType, on the IO dispatcher in the view model's scope.
 */
package com.ixlerio.hdylight.ui.start

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.retrofit.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {


    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString("APP启动", null)
            RetrofitClient.getProductType()

        }

    }
}
