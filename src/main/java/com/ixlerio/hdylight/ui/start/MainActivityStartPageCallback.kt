package com.ixlerio.hdylight.ui.start

import android.content.Intent
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.util.ActivityUtil

/**
 * Only the "跳转" message is handled: the current activity (the splash) opens Home and finishes;
 * other messages do nothing.
 */
val mainActivityStartPageCallback:(String)->Unit={msg->
    when(msg){
        "跳转"->{
            println("跳转页面")
            ActivityUtil.getInstance().activity?.run {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        }
    }
}
