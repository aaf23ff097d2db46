/*
 * Shows a modal card over a dimmed backdrop, where the user toggles devices from the view model's
 * device list and then confirms the selection. On first composition the working list deviceMacs is
 * filled from viewModel.deviceMacs. Taps on rows then add or remove a device's identifier in that
 * list. Each row's highlight, text colour and check icon are chosen by viewModel.isAdd over the
 * same list. Confirm hides the dialog through the shared isShow state and hands the working list
 * to viewModel.addDevice, while Close or a tap on the backdrop only sets isShow to false.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.setting.SettingViewModel

/**
 * Renders the picker; isShow is shared with the caller and set to false on every dismiss path
 * here, and deviceMacs is the editable selection, whose contents the effect below replaces.
 */
@Composable
fun AddDeviceToScenePickerDialog(
    viewModel: SettingViewModel,
    isShow: MutableState<Boolean>, deviceMacs: MutableList<String> = mutableStateListOf(),
    onClick: (String, Int, Int) -> Unit = { _, _, _ -> },
) {
    // Keyed on Unit, the effect body runs once when the dialog enters composition and not on later
    // recompositions, so the copy from the view model happens once per showing; nothing needs
    // undoing, so the dispose block is empty.
    DisposableEffect(key1 = Unit) {
        // Clearing before addAll makes the list an exact copy of viewModel.deviceMacs instead of
        // appending to whatever the caller passed in.
        deviceMacs.clear()
        deviceMacs.addAll(viewModel.deviceMacs)
        onDispose {

        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Full-screen translucent layer; being the earlier child of the Box it lies beneath the
        // card, and a tap on it dismisses without calling addDevice.
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x88000000))
                .clickable {
                    isShow.value = false
                }
        )
        Column(
        modifier = Modifier
            .width(ResizeUtil.instance.getWidth(345f))
            .height(ResizeUtil.instance.getWidth(368f))
            .background(Color.White, RoundedCornerShape(ResizeUtil.instance.getWidth(20f)))
            .pointerInput(Unit) {
                // Loops for as long as this pointer input is active, printing the type of each
                // change; the events are read but not consumed here.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        // 在这里处理事件
                        event.changes.forEach { change ->
                            // 例如，打印事件类型
                            println("Event Type: ${change.type}")
                        }
                    }
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
        ) {
            // Padding comes before width in the chain, so 20 on each side plus 305 inside makes
            // the title box span the card's full 345 in getWidth arguments.
            Box(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(20f), end = ResizeUtil.instance.getWidth(
                            20f
                        )
                    )
                    .width(ResizeUtil.instance.getWidth(305f))
                    .height(ResizeUtil.instance.getWidth(56f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.add_device),
                    color = Color(0xFF333333),
                    fontSize = ResizeUtil.instance.getTextSize(20f),
                )
            }
            
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.instance.getWidth(1f))
                    .background(Color(0xFFEBEBEB))
            )
            
            // Each row is 62 tall with 10 of padding above and below, plus a 1-tall divider, so
            // the 222-tall list shows about two and a half rows (222 / 83) and scrolls for the
            // rest.
            LazyColumn(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(20f), end = ResizeUtil.instance.getWidth(
                            20f
                        )
                    )
                    .width(ResizeUtil.instance.getWidth(305f))
                    .height(ResizeUtil.instance.getWidth(222f)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                items(viewModel.devices) { it ->
                    Row(
                        modifier = Modifier
                            .padding(
                                top = ResizeUtil.instance.getWidth(10f),
                                bottom = ResizeUtil.instance.getWidth(10f)
                            )
                            .fillMaxWidth()
                            .height(ResizeUtil.instance.getWidth(62f))
                            .background(
                                if (viewModel.isAdd(it.identifier, deviceMacs)) Color(0xFFDA24FF) else Color.Transparent,
                                RoundedCornerShape(ResizeUtil.instance.getWidth(20f))
                            )
                            .clickable {
                                // The same isAdd check that paints the row decides the toggle:
                                // when it reports the identifier as added, one occurrence is
                                // removed from the working list; otherwise the identifier is
                                // appended.
                                if (viewModel.isAdd(it.identifier, deviceMacs)) {
                                    deviceMacs.remove(it.identifier)
                                } else {
                                    deviceMacs.add(it.identifier)
                                }
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column all the width left after the 24-wide
                        // icon and its 10 of padding on each side.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = it.identifier,
                                color = if (viewModel.isAdd(
                                        it.identifier,
                                        deviceMacs
                                    )
                                ) Color.White else Color(0xFF333333),
                                fontSize = ResizeUtil.instance.getTextSize(16f)
                            )
                            Text(
                                text = it.name,
                                color = if (viewModel.isAdd(
                                        it.identifier,
                                        deviceMacs
                                    )
                                ) Color.White else Color(0xFF333333),
                                fontSize = ResizeUtil.instance.getTextSize(14f)
                            )
                        }
                        Image(
                            painter = painterResource(id = if (viewModel.isAdd(it.identifier, deviceMacs)) R.mipmap.select_on_2 else R.mipmap.select_off),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.instance.getWidth(10f),
                                    end = ResizeUtil.instance.getWidth(10f)
                                )
                                .size(ResizeUtil.instance.getWidth(24f))
                        )
                    }
                    // Leaves out the divider after the final device by comparing each item with
                    // the last element using equals; with three devices, dividers follow the first
                    // and second only, and an item equal to the last one also gets none. An empty
                    // list produces no items, so the size - 1 index is never read on it.
                    if (!(it == viewModel.devices[viewModel.devices.size - 1])) {
                        Spacer(
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.instance.getWidth(20f),
                                    end = ResizeUtil.instance.getWidth(20f)
                                )
                                .fillMaxWidth()
                                .height(ResizeUtil.instance.getWidth(1f))
                                .background(Color(0xFFEBEBEB))
                        )
                    }
                }
                
            }
            
            // Divider under the list, inset by 20 on each side, unlike the full-width divider
            // under the title.
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.instance.getWidth(20f),
                        end = ResizeUtil.instance.getWidth(20f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.instance.getWidth(1f))
                    .background(Color(0xFFEBEBEB))
            )
            // The two 140-wide buttons and the 25 gap between them add up to 305, which with the
            // row's 20 of padding on each side matches the card's 345.
            Row(
                modifier = Modifier
                    .padding(ResizeUtil.instance.getWidth(20f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(end = ResizeUtil.instance.getWidth(25f))
                        .fillMaxHeight()
                        .width(ResizeUtil.instance.getWidth(140f))
                        .background(
                            Color(0xFFEBEBEB),
                            RoundedCornerShape(ResizeUtil.instance.getWidth(36f))
                        )
                        .clickable {
                            // Close only hides the dialog; the working list is never passed to
                            // addDevice, so edits made in the dialog are not handed to the view
                            // model.
                            isShow.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.close),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.instance.getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }
                
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(ResizeUtil.instance.getWidth(140f))
                        .background(
                            Color(0xFFDA24FF),
                            RoundedCornerShape(ResizeUtil.instance.getWidth(36f))
                        )
                        .clickable {
                            // Hides the dialog first, then passes the whole working list to
                            // addDevice, including identifiers that were copied in from
                            // viewModel.deviceMacs when the dialog opened and not removed since.
                            isShow.value = false
                            viewModel.addDevice(deviceMacs)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.confirm),
                        color = Color(0xFFFFFFFF),
                        fontSize = ResizeUtil.instance.getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * The preview builds a SettingViewModel directly and starts with isShow true, so the dialog is
 * drawn open with the default selection list, which the effect then fills from that model.
 */
@Composable
@Preview
fun AddDeviceToScenePickerDialogPreview() {
    val model = SettingViewModel()
    val isShow = remember {
        mutableStateOf(true)
    }
    AddDeviceToScenePickerDialog(
        model, isShow
    )
}
