/*
 * Routes bottom-bar index clicks from the home screen: 100 opens the login screen when the stored
 * userName comes back as "" and user management otherwise, and any other index goes to
 * HomeActivity.toActivity.
 */
package com.ixlerio.hdylight.ui.home

import com.ixlerio.hdylight.util.SharedPreferencesUtil

class ActivityIndexHandler(private val activity: HomeActivity) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // 底部Activity 点击
        if (it == 100) {
            // 用户管理
            val userName =
                SharedPreferencesUtil.getInstance().getString("userName")
            if (userName == "") {
                // 跳转登录界面
                activity.toLoginActivity()
            } else {
                activity.toUserMangerActivity()
            }
        } else {
            activity.toActivity(it)
        }
    }
}
