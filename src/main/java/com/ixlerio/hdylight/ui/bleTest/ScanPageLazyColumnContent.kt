/*
 * Builds the scan page's lazy list body from view-model state and sends button presses back to the
 * activity. A radio group bound to the view model's search type decides which devices are shown.
 * Each shown device becomes a card followed by a divider. The card reads its connection state from
 * the view model, while connect and disconnect actions go through the activity.
 */
package com.ixlerio.hdylight.ui.bleTest

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ScanPageLazyColumnContent(private val viewModel: BleTestViewModel, private val activity: BleTestActivity) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // A single item holds the whole scan list
        lazyListScope.items(arrayOf(0)) {
            // Collecting as state recomposes this item whenever the search type changes, which
            // re-runs the device selection below.
            val searchType by viewModel.searchType.collectAsState()
            RadioGroup(
                tips = {

                },
                options = listOf("扫描", "过滤"),
                selectedOption = searchType,
                onOptionSelected = { viewModel.setSearchType(it)},
                invertHighlight = false,
                padding = PaddingValues(horizontal = 8.dp),
                modifier = Modifier.padding(bottom = 8.dp),
                style = ButtonStyleDefaults.ButtonStyle18.copy(aheadEdgeSize = 2.dp)
            )

            val allDevices = viewModel.devices.values.toList()
            // FILTER shows every device, while SCAN keeps only names containing APL in any case,
            // so "apl-01" is shown but "Lamp" is hidden.
            val showDevices = when (searchType) {
                SearchType.FILTER -> {
                    allDevices
                }

                SearchType.SCAN -> {
                    allDevices.filter { it.deviceName.contains("APL", true) }
                }
            }

            showDevices.forEach { device ->
                Column {
                    // Connect hands the activity the whole device, but disconnect passes only its
                    // MAC address.
                    BleDeviceCard(
                        deviceName = device.deviceName,
                        deviceAddress = device.deviceMac,
                        rssi = "RSSI: ${device.deviceRssi}",
                        isConnected = viewModel.isDeviceConnected(device.deviceMac),
                        onClickConnect = {
                            activity.connectDevice(device)
                        },
                        onClickDisconnect = {
                            activity.disconnectDevice(device.deviceMac)
                        }
                    )
                    HorizontalDivider()
                }
            }
        }
    }
}
