/*
 * Shows a full-screen splash image with a round countdown badge near the top right. Control passes
 * onward through onClick, either when the badge is tapped or when the count reaches zero.
 * StartPage keeps the displayed count as remembered state. JumpToActivityAfterDelay changes that
 * count once per second, from 3 down to 0.
 */
package com.ixlerio.hdylight.ui.start

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Launcher: the splash countdown, then Home (mainActivityStartPageCallback). The start-up event and
 * the product catalogue are fetched meanwhile.
 */
class MainActivity : BaseActivity() {

    val mainViewModel = MainViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This runs before setContent because StartPage reads scaled widths and the status bar
        // height from ResizeUtil during its first composition.
        ResizeUtil.instance.init(this)
        mainViewModel.init()
        setContent {
            LightTheme {
                StartPageWithCallback()
            }
        }
    }
}

@Composable
fun StartPage(onClick: (String) -> Unit) {
    val view: View = LocalView.current
    // 导航栏高度(安全)
    val navHeight = WindowInsets.navigationBars
    val density = LocalDensity.current
    // Pushes the bottom navigation-bar inset, in pixels, into ResizeUtil on every composition of
    // StartPage, including each countdown tick.
    ResizeUtil.getInstance().setNavigationBarHeight(navHeight.getBottom(density))

    // The count is a string starting at "3". The badge appends "S", so it reads 3S, 2S, 1S and
    // then 0S.
    var name by remember { mutableStateOf("3") }
    Image(
        painter = painterResource(id = R.mipmap.start_bg),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds // 图片填充整个区域，允许拉伸
    )
    // 状态栏高度+间距
    Box(
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(330f),
                top = ResizeUtil.getInstance().statusBarHeight + ResizeUtil.getInstance().getWidth(10f)
            )
            .size(
                ResizeUtil.getInstance().getWidth(40f),
                ResizeUtil.getInstance().getWidth(40f)
            )
            .background(
                Color(0xFF888888),
                RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
            )
            .clickable {
                // A tap skips the wait, but the countdown keeps running, so onClick can fire again
                // at zero unless this composition has left by then.
                onClick("跳转")
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = name + "S",
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    }
    // 初始化时启动协程
    JumpToActivityAfterDelay { newName ->
        // 更新 name 值
        name = newName
        // Reaching "0", about three seconds after start, triggers the same onClick as a tap.
        if (name == "0") {
            onClick("跳转")
        }
    }
}

@Composable
fun JumpToActivityAfterDelay(onNameChange: (String) -> Unit) {
    val context: Context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Because the key is a constant, the effect starts once when the composable enters
    // composition, not on each recomposition. The inner launch uses the remembered scope, which is
    // cancelled when the composable leaves.
    LaunchedEffect(null) {
        // 启动协程
        coroutineScope.launch {
            // 每隔 1 秒更新一次倒计时
            delay(1000)
            // Each step waits one second before reporting, so the callback receives 2, 1 and 0 at
            // roughly 1 s, 2 s and 3 s.
            onNameChange("2")
            delay(1000)
            onNameChange("1")
            delay(1000)
            onNameChange("0")
        }
    }
}


@Preview
@Composable
fun GreetingPreview() {
    // The preview renders only the theme, with empty content.
    LightTheme {
    }
}
