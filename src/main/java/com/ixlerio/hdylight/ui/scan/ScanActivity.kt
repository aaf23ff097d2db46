/*
 * Builds a device-scanning screen: the activity sets up edge-to-edge display, screen scaling and
 * the theme, then hands rendering to a composable page. The page holds a ScanViewModel, requests
 * Bluetooth permissions when they are missing and sends the results back into the view model. It
 * lists the view model's devices in a scrollable column and offers navigation to the home and
 * settings screens. Each sizing value comes from the ResizeUtil instance, which is initialised
 * before any content is set.
 */
package com.ixlerio.hdylight.ui.scan

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.PermissionUtil

class ScanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The composables below read every padding, width and text size from this same instance,
        // so it is initialised before setContent.
        ResizeUtil.getInstance().init(this)

        setContent {
            LightTheme {
                // ScanPageContent(this) yields a composable function value, and it is invoked at
                // once inside the theme.
                ScanPageContent(this).invoke()
            }
        }
    }

    /**
     * Draws a full-size dark spacer before the page so the tablet preview shows the page's light
     * text on a dark backdrop.
     */
    @Preview(device = Devices.TABLET)
    @Composable
    fun ScanPagePreview() {
        LightTheme {
            Spacer(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xFF201E1E))
            )
            ScanPage()
        }
    }

    @Composable
    fun ScanPage() {
        // remember keeps one view model across recompositions only while this composable stays in
        // composition; leaving composition creates a fresh instance next time.
        val viewModel: ScanViewModel = remember { ScanViewModel() }

        // 设置权限请求器
        val multiPermissionLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            viewModel.onPermissionsResult(permissions)
        }

        // 检查权限是否已经获取
        if (!PermissionUtil.getInstance().isHasBlePermission) {
            // 请求权限的副作用
            LaunchedEffect(viewModel) {
                // Keyed on viewModel, this runs once per view model instance while permission is
                // missing, and it receives the launcher so the request results come back through
                // onPermissionsResult.
                scanPageLaunchEffect(viewModel, multiPermissionLauncher)
            }
        } else {
            // This branch runs on every recomposition while permission is held, so the message is
            // sent each time, not once.
            viewModel.updateDataToWeb("ScanActivity 已获取蓝牙权限", "")
        }

        // 清理权限请求状态
        DisposableEffect(Unit) {
            // ScanPageDisposableEffect returns a function that is applied to the
            // DisposableEffectScope, and its result becomes this effect's dispose handler.
            ScanPageDisposableEffect(viewModel)(this)
        }

        // Edge-to-edge drawing lets content sit under the system bars, so these heights pad the
        // column clear of them.
        val statusBarHeight = ResizeUtil.getInstance().statusBarHeight
        val navigationBarHeight = ResizeUtil.getInstance().navigationBarHeight

        Column(
            modifier = Modifier
                .padding(top = statusBarHeight, bottom = navigationBarHeight)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The two weighted spacers split the leftover width equally, which places the title
            // between the back button and the row's end.
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(8f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .width(ResizeUtil.getInstance().getMaxWidth()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Goes home and closes this screen.
                IconButton { toHomeActivity() }
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.search_for_devices),
                    modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(40f)),
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
                Spacer(modifier = Modifier.weight(1f))
            }

            // 设备列表
            LazyColumn(
                modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f))
                    .width(ResizeUtil.getInstance().getMaxWidth())
                    .weight(1f)
                    .background(
                        Color(0x4D464646),
                        RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                    ),
            ) {
                // The activity is passed so that row clicks can reach activity methods.
                deviceList(viewModel, this@ScanActivity)
            }
        }
    }

    // 虚拟设备
    @Composable
    fun VirtualDevices(viewModel: ScanViewModel) {
        // Only when this flag is set are the virtual-device row and its contents composed.
        if (viewModel.isShowVirtual.value) {
            LazyRow(
                modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(16f)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The LazyRow's own LazyListScope is passed to the content function so that it can
                // emit items into this row.
                VirtualDevicesContent(viewModel, this@ScanActivity).invoke(this)
            }
        }
    }

    fun startSettingActivity(@StringRes name: Int) {
        // The new screen opens on top of this one, and this one is not finished, so Back returns
        // here.
        startActivity(Intent(this, SettingActivity::class.java))
    }

    fun toHomeActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes the scan screen from the back stack, so Back on the home screen does
        // not return here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun onToast(str: String) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

}

/**
 * 扫描到的设备列表：每个设备一行，点击即添加
 */
fun LazyListScope.deviceList(viewModel: ScanViewModel, activity: ScanActivity) {
    // Keys are copied to a list, and each key doubles as the item key, giving each row a stable
    // identity when entries are added or removed.
    items(viewModel.devices.keys.toList(), key = { it }) { key ->
        val device = viewModel.devices[key] ?: return@items
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = ScanPageAddDeviceAction(viewModel, key, activity))
                .padding(ResizeUtil.getInstance().getWidth(16f)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No content description is given because the name and MAC texts beside the image
            // identify the device.
            Image(
                painterResource(device.deviceImage),
                null,
                modifier = Modifier.size(ResizeUtil.getInstance().getWidth(48f))
            )
            Spacer(Modifier.width(ResizeUtil.getInstance().getWidth(16f)))
            Column {
                Text(
                    device.deviceName,
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.getInstance().getTextSize(17f)
                )
                // A partly transparent white sets the MAC address apart as secondary text under
                // the name.
                Text(
                    device.deviceMac,
                    color = Color(0x99FFFFFF),
                    fontSize = ResizeUtil.getInstance().getTextSize(13f)
                )
            }
        }
    }
}
