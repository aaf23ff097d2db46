/*
 * Hosts a Bluetooth test screen: onCreate asks for the permissions the API level needs, sets up a
 * notification channel, starts BleTestUtil, ResizeUtil and BleTestService, then shows Compose
 * content. ScanPage puts a listener on BleTestUtil that passes scan-stop and scan-item events to
 * the view model. The scan starts either when ScanPage first composes with the Bluetooth
 * permissions already held, or from onRequestPermissionsResult after the grant. The header's back
 * button opens HomeActivity and finishes this one, and connectDevice and disconnectDevice pass
 * list actions on to the view model and BleTestUtil.
 */
package com.ixlerio.hdylight.ui.bleTest

import android.content.Context
import android.content.Intent
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.app.ActivityCompat
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.data.ScanDevice
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.util.PermissionUtil

class BleTestActivity :ComponentActivity() {
    /**
     * Scoped to this activity through viewModels(), so ScanPage, the list content and the connect
     * callbacks all share one instance, and it survives configuration changes.
     */
    private val viewModel: BleTestViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The list depends on the API level: from 33 READ_MEDIA_AUDIO takes the place of
        // READ_EXTERNAL_STORAGE, and from 31 the runtime Bluetooth permissions are added. The
        // legacy Bluetooth and location permissions are requested on every level.
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(android.Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(android.Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(android.Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(android.Manifest.permission.BLUETOOTH_ADVERTISE)
        }
        permissions.add(android.Manifest.permission.RECORD_AUDIO)
        permissions.add(android.Manifest.permission.BLUETOOTH)
        permissions.add(android.Manifest.permission.BLUETOOTH_ADMIN)
        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // The request is asynchronous, so the setup below runs before the user answers any prompt;
        // onRequestPermissionsResult starts the scan once the Bluetooth permissions are granted.
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 1)
        // Alias for the activity, passed to the setup calls and captured by the content lambda.
        val activity = this
        createNotificationChannel(activity)
        BleTestUtil.instance.init(activity)
        ResizeUtil.instance.init(activity)
        startService(Intent(activity, BleTestService::class.java))
        setContent {
            LightTheme {
                // OnCreateContent(activity) returns a composable function, and the trailing ()
                // calls it right away inside the theme.
                OnCreateContent(activity)()
            }
        }
    }

    /**
     * Builds the scan screen: a header with back button and title, the scrolling device list, and
     * a bottom bar.
     */
    @Composable
    fun ScanPage() {
        // The activity's view model, so the page and the card buttons share one.
        val viewModel = this.viewModel

        // Forward scan events from BleTestUtil to the view model while this page is shown
        DisposableEffect(Unit) {
            // Only events whose state is STATE_BLE are handled, and of those only scan-stop and
            // scan-item; every other event is ignored.
            val listen:(Int,Int,String) -> Unit = {state, connectState, value ->
                if (state == ConstantUtil.STATE_BLE) {
                    when (connectState) {
                        ConstantUtil.BLE_STATE_SCAN_STOP -> {
                            viewModel.onScanStop()
                        }
                        ConstantUtil.BLE_STATE_SCAN_ITEM -> {
                            viewModel.onAddBleBin(value)
                        }
                    }
                }
            }
            BleTestUtil.instance.listen = listen
            // The listener is assigned first so that events raised right after the scan starts
            // reach this view model. Without the Bluetooth permissions the scan waits for the grant.
            if (PermissionUtil.getInstance().isHasBlePermission) viewModel.onScanStart()
            // Clearing the field when the page leaves composition stops later scan events from
            // reaching this page's view model.
            onDispose { BleTestUtil.instance.listen = null }
        }

        Column(
            Modifier
                .padding(top = ResizeUtil.instance.statusBarHeight, bottom = ResizeUtil.instance.navigationBarHeight)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Sizes are given in design units and converted through ResizeUtil, so the layout
            // scales with the screen width.
            val edge = ResizeUtil.instance.getWidth(16f)
            val topEdge = ResizeUtil.instance.getWidth(8f)
            val height = ResizeUtil.instance.getWidth(40f)
            Row(
                modifier = Modifier
                    .padding(start = edge, top = topEdge, end = edge)
                    .height(height)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = this@BleTestActivity::toHomeActivity
                )
                // The two equal-weight spacers split the free space around the title, placing it
                // between the back button and the row's end; the 40-unit end padding moves it
                // further left.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    modifier = Modifier.padding(end = ResizeUtil.instance.getWidth(40f)),
                    text = "查找设备",
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.instance.getTextSize(20f)
                )
                Spacer(modifier = Modifier.weight(1f))
            }

            // weight(1f) lets the list take all the height left between the header row and the
            // bottom bar.
            LazyColumn(
                modifier = Modifier
                    .padding(ResizeUtil.instance.getWidth(16f))
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color(0x4D464646), shape = RoundedCornerShape(ResizeUtil.instance.getWidth(20f)))
            ) {
                // The helper returns a function over the list scope, and it is called here with
                // the LazyColumn's own scope.
                ScanPageLazyColumnContent(viewModel, this@BleTestActivity)(this)
            }

            // Fixed size of 361 by 60 design units, below the list and inside the 16-unit side and
            // bottom padding.
            Box(
                modifier = Modifier
                    .padding(start = ResizeUtil.instance.getWidth(16f), end = ResizeUtil.instance.getWidth(16f), bottom = ResizeUtil.instance.getWidth(16f))
                    .size(ResizeUtil.instance.getWidth(361f), ResizeUtil.instance.getWidth(60f))
                    .background(Color(0xFFDA24FF), shape = RoundedCornerShape(ResizeUtil.instance.getWidth(20f))),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "添加模拟设备",
                    color = Color(0xFFFFFFFF),
                    fontSize = ResizeUtil.instance.getTextSize(20f)
                )
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1, used in onCreate, is handled. The scan starts when the Bluetooth
        // permission check passes, even if other permissions in the same request were denied.
        if (requestCode == 1 && PermissionUtil.getInstance().isHasBlePermission) viewModel.onScanStart()
    }

    /**
     * finish() takes this screen off the back stack, so Back from HomeActivity does not come back
     * here.
     */
    fun toHomeActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /** Adds a tested lamp to the app's devices and tells how that went. */
    fun connectDevice(device: ScanDevice) {
        // The view model reports the result as a message, which is shown as a short toast.
        viewModel.addDevice(device) { onToast(it) }
    }

    /** Drops a lamp from the test. */
    fun disconnectDevice(address: String) {
        // Goes straight to the BleTestUtil singleton by address, without the view model.
        BleTestUtil.instance.disconnect(address)
    }

    fun onToast(str: String) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

    /**
     * Channels exist only from API 26, so on older versions nothing happens. Creating a channel
     * whose id already exists does not add a second one, so repeated onCreate calls are harmless.
     */
    fun createNotificationChannel(context: Context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "foreground_channel",
                "Foreground Service",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(true)
            }
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Draws a full-size dark background spacer and then the scan page inside the app theme.
     */
    @Composable
    fun ScanPagePreview(){
        LightTheme {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF201E1E))

            )
            ScanPage()
        }
    }
}
