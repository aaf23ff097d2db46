/*
 * Fills a lazy list with the networks in viewModel.devices, read each time the list content is
 * built. Each entry yields a clickable row sized through ResizeUtil, followed by a thin divider.
 * The tap handler is a SelectDeviceAction built from the view model and that entry.
 */
package com.ixlerio.hdylight.ui.connectWifi

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ixlerio.common.util.ResizeUtil

/**
 * The networks the lamp reported, one row each (SSID, security, RSSI), keyed by their index; a tap
 * selects the network and asks for its password.
 */
internal class ScanListContent(private val viewModel: ConnectWifiViewModel) : (LazyListScope) -> Unit {
    override
    fun invoke(scope: LazyListScope) {
        // Keys come from DeviceIndexKey, so Compose ties each row's state to its key rather than
        // to its position when devices changes.
        scope.items(this.viewModel.devices, key = DeviceIndexKey) { device ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().width(56f))
                    .clickable(onClick = SelectDeviceAction(viewModel, device))
                    .padding(horizontal = ResizeUtil.getInstance().width(16f)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A network without an SSID shows an empty label instead of null.
                Text(
                    device.value.ssid ?: "",
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.getInstance().textSize(16f)
                )
                // The weighted spacer takes the free width, pushing the security and RSSI text to
                // the row's end.
                Spacer(Modifier.weight(1f))
                // The security value goes through getSecurityToString, followed by two spaces and
                // the RSSI value as reported.
                Text(
                    viewModel.getSecurityToString(device.value.security) + "  " + device.value.rssi,
                    color = Color(0xFF999999),
                    fontSize = ResizeUtil.getInstance().textSize(14f)
                )
            }
            // Divider drawn after every row, the last one included.
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().width(1f))
                    .background(Color(0xFF454545))
            )
        }
    }
}
