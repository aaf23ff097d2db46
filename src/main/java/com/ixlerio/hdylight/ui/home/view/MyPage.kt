/*
 * Draws a personal-center screen with Jetpack Compose: a title row, a user row with avatar and
 * nickname, and a rounded panel of four menu rows. Every tap goes out through the single
 * onClickToActivity callback as an Int code: a menu row sends its index, 0 to 3, and the nickname
 * sends 100, so the caller maps codes to destinations. All sizes pass through
 * ResizeUtil.getInstance().getWidth or getTextSize with design-unit values. MyPage emits its three
 * blocks without a container of its own, so the caller's layout decides how they stack; the
 * preview wraps it in a Column.
 */
package com.ixlerio.hdylight.ui.home.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.home.viewModel.MyPageViewModel

/**
 * 个人中心页面
 */

@Composable
fun MyPage(model: MyPageViewModel = MyPageViewModel(), onClickToActivity: (Int) -> Unit) {

    // 顶部标题栏
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        // 页面标题
        Text(
            text = stringResource(id = R.string.personal_center),
            modifier = Modifier.padding(
                start = ResizeUtil.getInstance().getWidth(30.0f),
                top = ResizeUtil.getInstance().getWidth(8.0f),
            ),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(20.0f),
            textAlign = TextAlign.Center
        )

        // Takes the width left after the title; nothing follows it, so it only keeps the title at
        // the start of the row.
        Spacer(modifier = Modifier.weight(1.0f))
    }

    // 用户信息
    Row(
        modifier = Modifier.padding(
            start = ResizeUtil.getInstance().getWidth(29.0f),
            top = ResizeUtil.getInstance().getWidth(30.0f),
            end = ResizeUtil.getInstance().getWidth(29.0f),
            bottom = ResizeUtil.getInstance().getWidth(55.0f)
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 用户头像
        Image(
            painter = painterResource(id = R.mipmap.personal_center_icon_oiyn),
            modifier = Modifier
                .padding(end = ResizeUtil.getInstance().getWidth(33.0f))
                .size(ResizeUtil.getInstance().getWidth(100.0f)),
            contentDescription = null
        )

        // 昵称
        val mUserNameStr = if (model.userName.value == "Giant Home") {
            // The app_name string replaces the stored name only when that name equals the literal
            // checked above; any other value, including an empty one, is shown as is.
            stringResource(id = R.string.app_name)
        } else {
            model.userName.value
        }
        Text(
            text = mUserNameStr,
            modifier = Modifier.clickable {
                // 100 lies outside the menu indices 0 to 3, so the caller can tell a nickname tap
                // from any menu tap.
                onClickToActivity(100)
            },
            fontSize = ResizeUtil.getInstance().getTextSize(17.0f),
            color = Color(0xFFEEF3FF)
        )

        // Fills the rest of the row, keeping the nickname right next to the avatar.
        Spacer(modifier = Modifier.weight(1.0f))  //占位空白
    }

    // 菜单
    var mTitles = arrayOf(
        stringResource(id = R.string.user_manual),
        stringResource(id = R.string.help),
        stringResource(id = R.string.contact_us),
        stringResource(id = R.string.about)
    )
    // Must stay aligned with mTitles by position: the loop walks mTitles.indices and reads
    // mIcons[idx], so a shorter icon array would throw an index-out-of-bounds error.
    var mIcons = arrayOf(R.mipmap.user_manual_icon, R.mipmap.help_icon, R.mipmap.contact_us_icon, R.mipmap.about_icon)
    // The 0x99 alpha byte makes the panel background partly transparent.
    Column(modifier = Modifier
        .padding(start = ResizeUtil.getInstance().getWidth(16.0f), end = ResizeUtil.getInstance().getWidth(16.0f))
        .size(width = ResizeUtil.getInstance().getWidth(361.0f), height = ResizeUtil.getInstance().getWidth(240.0f))
        .background(Color(0x99574F60), shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20.0f)))
    ) {
        for (idx in mTitles.indices) {
            val menuTitle = mTitles[idx]

            // A divider goes only between rows, never above the first one, so four titles give
            // three dividers.
            if (idx != 0) {
                Spacer(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(20.0f),
                            end = ResizeUtil.getInstance().getWidth(20.0f)
                        )
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(1.0f))
                        .background(Color(0xFF202225))
                )
            }

            // clickable comes after padding, so the tap area leaves out the 20-unit side margins;
            // idx is read fresh on each pass of the loop, so the third row sends 2.
            Row(
                modifier = Modifier
                    .padding(start = ResizeUtil.getInstance().getWidth(20.0f), end = ResizeUtil.getInstance().getWidth(20.0f))
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(60.0f))
                    .clickable {
                        // 发出跳转请求
                        onClickToActivity(idx)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = mIcons[idx]),
                    modifier = Modifier
                        .padding(end = ResizeUtil.getInstance().getWidth(19.0f))
                        .width(ResizeUtil.getInstance().getWidth(32.0f))
                        .height(ResizeUtil.getInstance().getWidth(40.0f)), contentDescription = null
                )
                Text(
                    text = menuTitle, color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16.0f)
                )

                // Pushes the enter arrow to the right edge of the row.
                Spacer(modifier = Modifier.weight(1.0f)) //占位空白

                Image(
                    painter = painterResource(id = R.mipmap.enter_icon),
                    modifier = Modifier.size(ResizeUtil.getInstance().getWidth(24.0f)), contentDescription = null
                    )
            }
        }
    }

}

/**
 * 预览视图
 */
@Preview
@Composable
fun MyPagePreview() {
    Column(modifier = Modifier.fillMaxSize()) {
        // Uses the default MyPageViewModel and a no-op callback, so taps in the preview do
        // nothing.
        MyPage(onClickToActivity = {})
    }
}
