/*
 * Hosts the home screen. It sets up the screen scaling and BLE helpers, renders HomeContent, and
 * feeds device reports from MessageBus into the home page view model while the screen is started.
 * The click handlers call back into its to… methods, and each of these starts one screen with a
 * plain Intent; scanning first disconnects every device. It also builds and requests the runtime
 * permission set for the running SDK level, and on returning from another screen it refreshes the
 * page and offers the rating prompt.
 */
package com.ixlerio.hdylight.ui.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.about.AboutActivity
import com.ixlerio.hdylight.ui.ceilingLamp.CeilingLampActivity
import com.ixlerio.hdylight.ui.contactUs.ContactUsActivity
import com.ixlerio.hdylight.ui.eaveLamp.EaveLampActivity
import com.ixlerio.hdylight.ui.floorLamp.FloorLampActivity
import com.ixlerio.hdylight.ui.help.HelpActivity
import com.ixlerio.hdylight.ui.login.LoginActivity
import com.ixlerio.hdylight.ui.safetyFloorLamp.SafetyFloorLampActivity
import com.ixlerio.hdylight.ui.safetyLamp.SafetyLampActivity
import com.ixlerio.hdylight.ui.scan.ScanActivity
import com.ixlerio.hdylight.ui.sconcesLamp.SconcesLampActivity
import com.ixlerio.hdylight.ui.table2Lamp.Table2LampActivity
import com.ixlerio.hdylight.ui.tableLamp.TableLampActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import com.ixlerio.hdylight.ui.trioLamp.TrioLampActivity
import com.ixlerio.hdylight.ui.userManger.UserMangerActivity
import com.ixlerio.hdylight.ui.userManual.UserManualActivity
import com.ixlerio.hdylight.ui.wallLamp.WallLampActivity
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.DeviceMessage
import com.ixlerio.hdylight.util.MessageBus
import com.ixlerio.hdylight.util.ReviewUtil
import kotlinx.coroutines.launch

class HomeActivity : BaseActivity() {

    /**
     * Built directly with the activity rather than through a ViewModel provider, so each
     * HomeActivity instance gets a fresh one; HomeContent and ButtonUpdateAction reach it through
     * this property.
     */
    val homeActivityViewModel = HomeActivityViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Both helpers are initialised before setContent runs, ahead of any handler that connects
        // or disconnects devices.
        ResizeUtil.getInstance().init(this)
        BleDeviceUtil.getInstance().init(this)
        lifecycleScope.launch {
            // The collector is cancelled whenever the activity drops below STARTED and relaunched
            // on each start, so reports are only applied while the screen is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                MessageBus.event.collect { message ->
                    when (message) {
                        is DeviceMessage.DataReport -> {
                            homeActivityViewModel.homePageViewModel.updateData(message)
                        }
                        is DeviceMessage.EventReport -> {
                            // Only this exact event text triggers a state query for the reporting
                            // device's mac; other event reports are ignored.
                            if (message.event == "数据已允许发送") {
                                homeActivityViewModel.homePageViewModel.getDeviceState(message.mac)
                            }
                        }
                        else -> {} // 其他消息不处理
                    }
                }
            }
        }

        setContent {
            LightTheme {
                HomeContent(this)
            }
        }
    }
    /**
     * 请求权限
     */
    fun getPermissions() {
        val permissions = mutableListOf<String>()
        // Entries are added by SDK level: media audio from 33, foreground service from 28, the
        // microphone foreground type from 34, and the three Bluetooth runtime permissions from 31.
        // The rest are always added, including the ohos names.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO)
        }
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT >= 28) {
            permissions.add(Manifest.permission.FOREGROUND_SERVICE)
        }
        if (Build.VERSION.SDK_INT >= 34) {
            permissions.add(Manifest.permission.FOREGROUND_SERVICE_MICROPHONE)
        }
        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
        }
        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE)
        }
        permissions.add(Manifest.permission.RECORD_AUDIO)
        permissions.add(Manifest.permission.BLUETOOTH)
        permissions.add(Manifest.permission.BLUETOOTH_ADMIN)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add("ohos.permission.USE_BLUETOOTH")
        permissions.add("ohos.permission.DISCOVER_BLUETOOTH")
        permissions.add("ohos.permission.MANAGE_BLUETOOTH")
        permissions.add("ohos.permission.LOCATION")
        // Becomes true as soon as any single entry in the list that the system defines is not
        // granted.
        var isDenied = false
        permissions.forEach {
            println("PackageManager.PERMISSION_GRANTED = ${PackageManager.PERMISSION_GRANTED}   ActivityCompat.checkSelfPermission(this,it) $it  ${ActivityCompat.checkSelfPermission(this, it)}")
            // Names the package manager does not define, such as the ohos entries on devices
            // without them, are skipped so they cannot mark the set as denied.
            if (isPermissionKnown(it) && ActivityCompat.checkSelfPermission(
                    this,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                isDenied = true
            }
        }
        if (isDenied){
            // The full list, unknown names included, is requested with request code 1 as soon as
            // one known entry is missing; for example, if only BLUETOOTH_SCAN is denied, every
            // entry is still re-requested.
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 1)

        }
    }

    /**
     * getPermissionInfo throws NameNotFoundException for a permission the system does not define,
     * which maps to false.
     */
    private fun isPermissionKnown(permission: String): Boolean =
        try {
            packageManager.getPermissionInfo(permission, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun onToast(str: String) {
        // Posted to the UI thread so callers on other threads can still show toasts.
        runOnUiThread { Toast.makeText(this, str, Toast.LENGTH_SHORT).show() }
    }
    override fun onRestart() {
        super.onRestart()

        // onRestart runs only when the activity comes back after being stopped, so the page
        // refresh and rating prompt happen on return from another screen, not on first launch.
        homeActivityViewModel.updatePage()
        //应⽤评价引导API
        ReviewUtil.getInstance().startRating(this)
    }

    fun toLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

    fun toUserMangerActivity() {
        val intent = Intent(this, UserMangerActivity::class.java)
        startActivity(intent)
    }

    fun toFloorLampActivity() {
        val intent = Intent(this, FloorLampActivity::class.java)
        startActivity(intent)
    }

    fun toEaveLampActivity() {
        val intent = Intent(this, EaveLampActivity::class.java)
        startActivity(intent)
    }

    fun toCeilingLampActivity() {
        val intent = Intent(this, CeilingLampActivity::class.java)
        startActivity(intent)
    }

    fun toTableLampActivity() {
        val intent = Intent(this, TableLampActivity::class.java)
        startActivity(intent)
    }

    fun toTable2LampActivity() {
        val intent = Intent(this, Table2LampActivity::class.java)
        startActivity(intent)
    }

    fun toWallLampActivity() {
        val intent = Intent(this, WallLampActivity::class.java)
        startActivity(intent)
    }

    fun toTrioLampActivity() {
        val intent = Intent(this, TrioLampActivity::class.java)
        startActivity(intent)
    }

    fun toSafetyLampActivity() {
        val intent = Intent(this, SafetyLampActivity::class.java)
        startActivity(intent)
    }

    fun toSconcesLampActivity() {
        val intent = Intent(this, SconcesLampActivity::class.java)
        startActivity(intent)
    }

    fun toSafetyFloorLampActivity() {
        val intent = Intent(this, SafetyFloorLampActivity::class.java)
        startActivity(intent)
    }

    fun toScanActivity() {
        // Every device is disconnected before the scan screen opens.
        BleDeviceUtil.getInstance().disConnectAll()
        println("toScanActivity BleDeviceUtil.getInstance().disConnectAll()")
        val intent = Intent(this, ScanActivity::class.java)
        startActivity(intent)
    }

    fun toActivity(activityId: Int) {
        // Only ids 0 to 3 open a screen; any other id does nothing, and 100 is handled earlier by
        // ActivityIndexHandler.
        when (activityId) {
            0 -> { //说明书
                val intent = Intent(this, UserManualActivity::class.java)
                startActivity(intent)
            }

            1 -> { // 常见问题
                val intent = Intent(this, HelpActivity::class.java)
                startActivity(intent)
            }

            2 -> { // 联系我们
                val intent = Intent(this, ContactUsActivity::class.java)
                startActivity(intent)
            }

            3 -> { // 关于软件
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStart() {
        super.onStart()

    }

}
