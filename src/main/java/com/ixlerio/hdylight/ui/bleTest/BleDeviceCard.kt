package com.ixlerio.hdylight.ui.bleTest

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A lamp of the test list: its name, MAC and signal, a button that adds it to the app's devices
 * (onClickConnect) and, while it is connected for the test, one that drops it (onClickDisconnect).
 */
@Composable
fun BleDeviceCard(
    deviceName: String,
    deviceAddress: String,
    rssi: String,
    isConnected: Boolean,
    onClickConnect: () -> Unit,
    onClickDisconnect: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = deviceName, color = Color.White, fontSize = 16.sp)
            Text(text = deviceAddress, color = Color(0xFF999999), fontSize = 12.sp)
            Text(text = rssi, color = Color(0xFF999999), fontSize = 12.sp)
        }
        if (isConnected) {
            TextButton(onClick = onClickDisconnect) {
                Text(text = "断开", color = Color.White)
            }
        }
        TextButton(onClick = onClickConnect) {
            Text(text = "添加", color = Color(0xFFDA24FF))
        }
    }
}
