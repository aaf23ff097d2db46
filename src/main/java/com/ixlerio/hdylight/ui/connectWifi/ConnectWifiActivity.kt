/*
 * Hosts the Wi-Fi selection screen: onCreate turns on edge-to-edge drawing, initializes ResizeUtil
 * with this activity, then composes ConnectWifiContent inside LightTheme. ScanPage lays out a
 * header row with back and rescan buttons above a rounded list whose items ScanListContent builds
 * from the view model, with every size scaled through ResizeUtil. Going back starts
 * SettingActivity and finishes this one, and onDestroy tells BleDeviceUtil that the Wi-Fi
 * connection flow has ended.
 */
package com.ixlerio.hdylight.ui.connectWifi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.BleDeviceUtil

class ConnectWifiActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Runs before setContent so ResizeUtil already holds this activity when the composed
        // layout reads its bar heights, widths and text sizes.
        ResizeUtil.getInstance().init(this)
        setContent {
            LightTheme {
                ConnectWifiContent()
            }
        }
    }

    @Composable
    fun ScanPage(viewModel: ConnectWifiViewModel) {
        // Top and bottom padding match the status and navigation bar heights, keeping content out
        // from under the system bars that edge-to-edge mode draws over.
        Column(
            Modifier
                .padding(
                    top = ResizeUtil.getInstance().statusBarHeight,
                    bottom = ResizeUtil.getInstance().navigationBarHeight
                )
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The header is 40 scaled units high, and the two equal-weight spacers split the free
            // space evenly so the title sits between the two buttons.
            Row(
                Modifier
                    .padding(
                        start = ResizeUtil.getInstance().width(16f),
                        top = ResizeUtil.getInstance().width(8f),
                        end = ResizeUtil.getInstance().width(16f),
                    )
                    .height(ResizeUtil.getInstance().width(40f))
                    .width(ResizeUtil.getInstance().maxWidth),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A bound method reference, so a tap runs toLastActivity on this activity.
                IconButton(
                    onClick = ::toLastActivity
                )
                Spacer(Modifier.weight(1f))
                Text(
                    "选择Wi-Fi",
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.getInstance().textSize(20f)
                )
                Spacer(Modifier.weight(1f))
                IconButton(
                    imageId = R.mipmap.rescan,
                    onClick = viewModel::reScan
                )
            }
            // weight(1f) gives the list all vertical space left below the header, and
            // ScanListContent(viewModel) is called here to supply the list's content lambda.
            LazyColumn(
                Modifier
                    .padding(ResizeUtil.getInstance().width(16f))
                    .width(ResizeUtil.getInstance().maxWidth)
                    .weight(1f)
                    .background(
                        color = Color(0x4D464646),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().width(20f))
                    ),
                content = ScanListContent(viewModel)
            )
        }
    }

    /**
     * Navigates to settings explicitly rather than popping the back stack, so the destination
     * doesn't depend on what lies beneath this activity.
     */
    fun toLastActivity() {
        startActivity(Intent(this, SettingActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        println("BleDeviceUtil.getInstance().connectWifiEnd()")
        // Ending the flow here covers every way the activity closes, including the finish() in
        // toLastActivity.
        BleDeviceUtil.getInstance().connectWifiEnd()
    }

    /**
     * Shows str as a short toast with this activity as context.
     */
    fun onToast(str: String) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

    @Preview
    @Composable
    fun ScanPagePreview() {
        LightTheme {
            Spacer(Modifier.fillMaxSize().background(Color(0xFF201E1E)))
            // remember keeps one view model across preview recompositions, and the Unit key sets
            // up PreviewDisposeEffect once for it.
            val viewModel: ConnectWifiViewModel = remember { ConnectWifiViewModel() }
            DisposableEffect(
                Unit,
                PreviewDisposeEffect(viewModel)
            )
            ScanPage(viewModel)
        }
    }
}
