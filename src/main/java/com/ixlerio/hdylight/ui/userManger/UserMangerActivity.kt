/*
 * Shows an account screen with a back button, a log-out button and an account-cancel button, sized
 * entirely from ResizeUtil's scaled measurements and placed over a full-screen background image.
 * onCreate turns on edge-to-edge drawing and initialises ResizeUtil, then composes the image and
 * UserMangerPage inside LightTheme. Log-out calls the view model and then goes home straight away.
 * Cancel starts a model call with a callback, and that callback uses both onToast and
 * toHomeActivity, the page's two ways of acting on the activity.
 */
package com.ixlerio.hdylight.ui.userManger

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.theme.LightTheme

class UserMangerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Every size in UserMangerPage, including the bar paddings, is read from ResizeUtil during
        // composition, so ResizeUtil is initialised with this activity before setContent.
        ResizeUtil.getInstance().init(this)
        setContent {
            LightTheme (false,false){
                // The background image is emitted before the page in the same theme content, so
                // the page is laid over it. FillBounds stretches the image to the screen without
                // keeping its aspect ratio.
                Image(
                    painterResource(R.mipmap.user_manual_bg),
                    contentDescription = null,
                    Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                UserMangerPage()
            }
        }
    }

    /**
     * Repeats the content composed in onCreate so the screen can be rendered in the design-time
     * preview.
     */
    @Composable
    @Preview
    fun UserMangerPagePreview() {
        LightTheme (false, false){
            Image(
                painterResource(R.mipmap.user_manual_bg),
                contentDescription = null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            UserMangerPage()
        }
    }

    @Composable
    fun UserMangerPage(model: UserMangerViewModel = UserMangerViewModel()){
        // Because the activity draws edge to edge, the top and bottom padding keep the column's
        // content clear of the status and navigation bars.
        Column(
            Modifier.padding(top = ResizeUtil.getInstance().getStatusBarHeight(), bottom = ResizeUtil.getInstance().getNavigationBarHeight())
                .width(ResizeUtil.getInstance().getMaxWidth())){
            // top
            Row(
                Modifier.padding(start = ResizeUtil.getInstance().getWidth(16f), top = ResizeUtil.getInstance().getWidth(8f), end = ResizeUtil.getInstance().getWidth(16f), bottom = 0.dp)
                    .height(ResizeUtil.getInstance().getWidth(40f)).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back button goes to HomeActivity, just as log-out does. The title after it
                // has a 40-unit end padding, so between the two equal weighted spacers it is
                // shifted left by that amount to balance the button on the start side.
                IconButton { toHomeActivity() }
                // 使用 Spacer 撑满中间剩余空间
                Spacer(modifier = Modifier.weight(1f))
                // 居中的 Text
                Text(
                    text = stringResource(R.string.account_management),
                    modifier = Modifier
                        .padding(end = ResizeUtil.getInstance().getWidth(40f)),
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            // Horizontal extent is 66 + 261 + 66 = 393 scaled units. Logging out leaves for home.
            Box(
                Modifier.padding(start = ResizeUtil.getInstance().getWidth(66f), top = ResizeUtil.getInstance().getWidth(60f), end = ResizeUtil.getInstance().getWidth(66f), bottom = 0.dp)
                    .size(width = ResizeUtil.getInstance().getWidth(261f), height = ResizeUtil.getInstance().getWidth(60f))
                    .background(
                        Color(0xFFDA24FF), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                    ).clickable { model.logout(); toHomeActivity() },
                contentAlignment = Alignment.Center
            ) {
                Text(text = stringResource(R.string.log_out), color = Color.White, textAlign = TextAlign.Center)
            }
            // Each button takes a 60-unit top gap plus 60 units of height, so the two buttons
            // together occupy 240 scaled units below the header.
            Box(
                Modifier.padding(start = ResizeUtil.getInstance().getWidth(66f), top = ResizeUtil.getInstance().getWidth(60f), end = ResizeUtil.getInstance().getWidth(66f), bottom = 0.dp)
                    .size(width = ResizeUtil.getInstance().getWidth(261f), height = ResizeUtil.getInstance().getWidth(60f))
                    .background(
                        Color(0xFFDA24FF), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                    ).clickable {
                        // The server's answer is shown, then home, logged out.
                        if (model.unRegisterState.value == 0) model.cancelAccount { onToast(it); runOnUiThread { toHomeActivity() } }
                    },
                contentAlignment = Alignment.Center
            ) {
                // A value of 0 is the idle state. The click handler starts cancelAccount only
                // then, and any other value replaces the label with a spinner, so taps while a
                // request is pending do nothing.
                if (model.unRegisterState.value==0) {
                    Text(
                        text = stringResource(R.string.cancel_account),
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                }else{
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(ResizeUtil.getInstance().getWidth(50f))
                    )
                }
            }
        }
    }

    fun onToast(str: String) {
        // The toast is posted to the UI thread, so the cancel callback can call this method from
        // whatever thread the model runs it on.
        runOnUiThread {
            Toast.makeText(this, str,Toast.LENGTH_SHORT).show()
        }
    }

    fun toHomeActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        // finish destroys this activity, so pressing back from HomeActivity does not return to
        // this screen.
        finish()
    }
}
