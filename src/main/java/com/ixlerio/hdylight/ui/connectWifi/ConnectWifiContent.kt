package com.ixlerio.hdylight.ui.connectWifi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ConnectWifiViewPicker

/**
 * The Wi-Fi screen: the lamp's networks (ScanPage), a spinner while it scans or connects, the
 * password picker for the chosen network, and the way back once the lamp reports it is connected.
 * An empty password keeps the picker open and says so.
 */
@Composable
fun ConnectWifiActivity.ConnectWifiContent() {
    val viewModel: ConnectWifiViewModel = remember { ConnectWifiViewModel() }
    DisposableEffect(
        Unit,
        PreviewDisposeEffect(viewModel)
    )
    LaunchedEffect(Unit) {
        viewModel.exitFlow.collect {
            toLastActivity()
        }
    }
    val isShowLoading by viewModel.isShowLoading.collectAsState()
    val isShowWifiInputPassword by viewModel.isShowWifiInputPassword.collectAsState()
    val selectDevice by viewModel.selectDevice.collectAsState()

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Spacer(Modifier.fillMaxSize().background(Color(0xFF201E1E)))
        ScanPage(viewModel)
        if (isShowLoading) {
            CircularProgressIndicator(color = Color(0xFFDA24FF))
        }
        if (isShowWifiInputPassword) {
            ConnectWifiViewPicker(selectDevice) { code, device, password ->
                if (code == 0) {
                    viewModel.closeConnectWifi()
                } else if (password.isEmpty()) {
                    onToast(getString(R.string.password_cannot_be_empty))
                } else {
                    viewModel.connectWifi(device, password)
                }
            }
        }
    }
}
