package com.ixlerio.hdylight.ui.start

/**
 * Only the "跳转" message is handled, and only by printing; other messages do nothing.
 */
val mainActivityStartPageCallback:(String)->Unit={msg->
    when(msg){
        "跳转"->{
            println("跳转页面")
        }
    }
}
