/*
 * Builds the home screen for managing BLE devices: a title bar with a scan button, a banner, a "my
 * device" label with a count badge, and a two-column grid of device cards. When HomePage first
 * enters composition it calls viewModel.init(). When it leaves, it sets the BleDeviceUtil scan
 * flag and disconnects every device. Each card reports an action string, which is turned into a
 * view model call or sent to the caller's onClick as a navigation target. All sizes go through
 * ResizeUtil so they scale with the screen width.
 */
package com.ixlerio.hdylight.ui.home.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.Banner
import com.ixlerio.hdylight.component.DeviceItem
import com.ixlerio.hdylight.component.ImageButton
import com.ixlerio.hdylight.ui.home.viewModel.HomePageViewModel
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TransferUtil

@Composable
fun HomePage(viewModel: HomePageViewModel,onClick:(String)->Unit) {
    // Keyed on Unit, so init() runs once each time HomePage enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.init()
        println("连接设备")
    }
    // onDispose fires only when HomePage leaves composition. It writes scanFlag before calling
    // disConnectAll, so the flag already holds 2 while devices are being disconnected.
    DisposableEffect(Unit) {
        onDispose {
            BleDeviceUtil.getInstance().scanFlag = 2
            BleDeviceUtil.getInstance().disConnectAll()
            println("DisposableEffect BleDeviceUtil.getInstance().disConnectAll()")
            println("断开连接设备")
        }
    }
    // HomePage emits several sibling layouts with no wrapper of its own, so the caller's container
    // decides how they stack; the preview below wraps them in a Column.
    Row(
        modifier = Modifier.width(ResizeUtil.getInstance().maxWidth),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            stringResource(R.string.app_name),
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(30f),
                    top = ResizeUtil.getInstance().getWidth(8f)
                ),
            color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(20f),
            textAlign = TextAlign.Center
        )
        // The weighted Spacer takes up the leftover width, which pushes the ImageButton to the far
        // end of the row.
        Spacer(modifier = Modifier.weight(1f))
        ImageButton(onClick = {
            onClick("ScanDevice")
        })
    }
    Banner()
    Row(
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(16f)
            )
            .height(
                ResizeUtil.getInstance().getWidth(30f)
            )
            .width(ResizeUtil.getInstance().maxWidth),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            stringResource(R.string.my_device),
            modifier = Modifier
                .padding(top = ResizeUtil.getInstance().getWidth(3f)),
            color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(17f),
            textAlign = TextAlign.Center
        )
        // Modifier order matters here. The first padding offsets the badge from the label, the
        // background is then drawn as a rounded, semi-transparent pill, and the last padding
        // insets the count text inside that pill.
        Box(modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(5f)
            )
            .fillMaxHeight()
            .height(
                ResizeUtil.getInstance().getWidth(30f)
            )
            .background(
                Color(0x4DFFFFFF), RoundedCornerShape(
                    ResizeUtil
                        .getInstance()
                        .getWidth(10f)
                )
            )
            .padding(
                start = ResizeUtil
                    .getInstance()
                    .getWidth(13f), end = ResizeUtil
                    .getInstance()
                    .getWidth(13f)
            ), contentAlignment = Alignment.Center) {
            // The count is the size of viewModel.devices; three devices show "3", and an empty
            // list shows "0".
            Text(
                text = viewModel.devices.size.toString(),
                color = Color.White,
                fontSize = ResizeUtil.getInstance().getTextSize(14f),
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.weight(1f))
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        verticalArrangement = Arrangement.spacedBy(
            (ResizeUtil
                .getInstance()
                .getWidth(13f))
        ),
        horizontalArrangement = Arrangement.spacedBy(
            (ResizeUtil
                .getInstance()
                .getWidth(15f))
        ),
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(16f),
                top = ResizeUtil.getInstance().getWidth(20f),
                end = ResizeUtil.getInstance().getWidth(16f)

            )
            .width(
                ResizeUtil.getInstance().getWidth(361f)
            ),
        ) {
        // With no devices the grid gets no items and stays empty.
        if (viewModel.devices.isNotEmpty()) {
            // Items are keyed by identifier, so each card keeps its state across list changes.
            // Identifiers must be unique, because the lazy grid rejects duplicate keys.
            items(
                viewModel.devices,
                key = { it.value.identifier },
            ) { item ->
                DeviceItem(item){
                    // For "delete", onClick is passed to the view model, which can then trigger
                    // navigation after it removes the device.
                    if(it=="delete"){
                        viewModel.deleteDevice(item){onClick(it)}
                    }else if(it=="connect"){
                        // "connect" and "disconnect" act only on the identifier, so they need no
                        // other device data.
                        viewModel.connect(item.value.identifier)
                    }else if(it=="disconnect"){
                        viewModel.disconnect(item.value.identifier)
                    }else{
                        // Any other action string opens the device. The device is handed to
                        // TransferUtil before onClick navigates with its identifier, so the
                        // handover happens first.
                        TransferUtil.getInstance().transferDevice(item.value)
                        onClick(item.value.identifier)
                    }

                }
            }
        }
    }
}
@Preview(showBackground = true)
@Composable
fun HomePagePreview() {
    // The Column gives the preview a full-size vertical container, so HomePage's sibling rows
    // stack top to bottom.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The preview builds a fresh HomePageViewModel and a no-op onClick, so button taps and
        // card actions that navigate do nothing here.
        HomePage(HomePageViewModel()) {

        }
    }
}
