package com.ixlerio.hdylight.ui.scan

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ixlerio.common.util.ResizeUtil

/**
 * 扫描到的设备列表：每个设备一行，点击即添加
 */
fun LazyListScope.deviceList(viewModel: ScanViewModel, activity: ScanActivity) {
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
                Text(
                    device.deviceMac,
                    color = Color(0x99FFFFFF),
                    fontSize = ResizeUtil.getInstance().getTextSize(13f)
                )
            }
        }
    }
}
