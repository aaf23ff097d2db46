/*
 * Renders one device card with a background, a type icon, the device name and a bottom row holding
 * a connect or disconnect button, a delete button and a power toggle. Most actions go back to the
 * caller through onClick as a string tag: an empty string for the card itself, then "connect",
 * "disconnect" or "delete". The power toggle is handled here instead: it flips openState in the
 * shared state and sends the BLE command directly. Delete goes through a local confirmation dialog
 * first. Most sizes are scaled through ResizeUtil's width and text helpers.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
import com.ixlerio.hdylight.util.DeviceUtil

/**
 * The default state is a fixed sample Device so the preview can call this with no arguments.
 * remember keeps that default across recompositions. Callers that pass their own MutableState see
 * every openState change made by the toggle.
 */
@Composable
fun DeviceItem(
    state: MutableState<Device> = remember {
        mutableStateOf(
            Device(
                12,
                "qwer",
                "壁灯",
                0,
                "壁灯",
                "",
                "walllight",
                0,
                "壁灯",
                0
            )
        )
    },
    onClick: (String) -> Unit
) {
    // The dialog flag belongs to this card alone and is kept with remember, so it survives
    // recomposition but is not saved across configuration changes.
    val showDialog = remember { mutableStateOf(false) }
    // Box draws its children in order, so the dimming Spacer added last sits over everything else.
    // Tapping anywhere not handled by a child reports an empty tag.
    Box(
        Modifier
            .size(
                ResizeUtil.getInstance().getWidth(174f),
                ResizeUtil.getInstance().getWidth(164f)
            )
            .clickable { onClick("") },
        contentAlignment = Alignment.TopStart
    ) {
        val painterBg = painterResource(id = R.mipmap.device_bg)
        Image(painter = painterBg, null, modifier = Modifier.fillMaxSize())
        // The icon resource is chosen from the device type number by DeviceUtil.
        val painterIcon =
            painterResource(id = DeviceUtil.getDeviceImageId(state.value.type))
        Image(
            painter = painterIcon,
            null,
            modifier = Modifier.size(
                ResizeUtil.getInstance().getWidth(60f)
            )
        )
        // The 70 start padding puts the name to the right of the 60-wide icon, and 70 + 94 + 10
        // equals the 174 card width.
        Text(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(70f),
                    top = ResizeUtil.getInstance().getWidth(10f),
                    end = ResizeUtil.getInstance().getWidth(10f)
                )
                .width(ResizeUtil.getInstance().getWidth(94f)),
            fontSize = ResizeUtil.getInstance().getTextSize(14f),
            text = state.value.rename, color = Color.White, textAlign = TextAlign.Right
        )
        // The 126 top padding places this row in the lower part of the 164-high card.
        Row(
            Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(10f),
                    top = ResizeUtil.getInstance().getWidth(126f),
                    end = ResizeUtil.getInstance().getWidth(10f),
                    bottom = ResizeUtil.getInstance().getWidth(10f)
                )
                .height(ResizeUtil.getInstance().getWidth(30f)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val painterState =
                painterResource(id = DeviceUtil.getDeviceStateImageId(state.value.state))
            ImageButton(
                painter = painterState,
                start = 0.dp,
                end = 0.dp,
                top = 0.dp,
                bottom = 0.dp
            ) {
                // Only state 1 counts as connected here. Any other value makes the button ask the
                // caller to connect.
                if (state.value.state == 1) {
                    onClick("disconnect")
                } else {
                    onClick("connect")
                }
            }

           // The delete button does not report to the caller directly; it only opens the
           // confirmation dialog below.
           val painterDelete = painterResource(id = R.mipmap.delect)
            ImageButton(
                painter = painterDelete,
                start = ResizeUtil.getInstance().getWidth(10f),
                end = 0.dp,
                top = 0.dp,
                bottom = 0.dp
            ) {
                showDialog.value = true
            }

            // This weighted spacer takes the leftover row width, which pushes the power toggle to
            // the far end.
            Spacer(Modifier.weight(1f))

            // An openState of 1 shows the on image, and any other value shows the off image.
            val painterOpen = painterResource(
                id = if (state.value.openState == 1)
                    R.mipmap.open_on
                else
                    R.mipmap.open_off
            )
            Image(painter = painterOpen, null, modifier = Modifier
                .padding(
                    top = ResizeUtil.getInstance().getWidth(3f)
                )
                .size(
                    ResizeUtil.getInstance().getWidth(44f),
                    ResizeUtil.getInstance().getWidth(24f)
                )
                .clickable {
                    // The toggle maps 0 to 1 and any other value to 0. Assigning a copy to
                    // state.value triggers recomposition for every reader of this state.
                    if (state.value.openState == 0) {
                        state.value = state.value.copy(openState = 1)
                    } else {
                        state.value = state.value.copy(openState = 0)
                    }
                    // openState is flipped before this point on purpose, so the command sent
                    // carries the new value. Type 6 devices use the trio command builder and all
                    // others use the generic one. In both cases the command is sent whatever the
                    // connection state is.
                    if (state.value.type == 6) {
                        BleDeviceUtil.getInstance().writeData(
                            state.value.identifier,
                            BleTrioDataUtil.getInstance().getTrioOpenOrCloseData(
                                0,
                                state.value.openState == 1,
                                2
                            )
                        )
                    } else {
                        BleDeviceUtil.getInstance().writeData(
                            state.value.identifier,
                            BleDataUtil.getInstance()
                                .getNewOpenOrCloseData(0, state.value.openState == 1)

                        )
                    }

                })
        }
        // Dims the card while the device is not connected
        Spacer(
            Modifier
                .fillMaxSize()
                .background(
                    color = if (state.value.state == 1) {
                        // 0x66000000 is ARGB black with alpha 0x66, which is 102 out of 255, or
                        // about 40 percent opacity.
                        Color.Transparent
                    } else Color(0x66000000),
                    shape = RoundedCornerShape(
                        ResizeUtil.getInstance().getWidth(20f)
                    )
                )
        )
    }

    // The dialog is placed outside the Box, so the dimming overlay never covers it.
    if (showDialog.value) {
        // Dismissing the dialog by tapping outside or pressing back only clears the flag. The
        // confirm button clears the flag and then reports "delete".
        AlertDialog(
            onDismissRequest = {
                showDialog.value = false
            },
            confirmButton = {
                TextButton(onClick = {
                    showDialog.value = false
                    onClick("delete")
                }) {
                    Text(stringResource(id = R.string.confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showDialog.value = false
                }) {
                    Text(stringResource(id = R.string.close))
                }
            },
            title = {
                Text(stringResource(id = R.string.delete_device))
            },
            text = {
                Text(
                    stringResource(
                        id = R.string.do_you_want_to_delete_the_device,
                        state.value.name
                    )
                )
            }
        )
    }
}


/**
 * The preview relies on the default sample state and passes an empty lambda, so taps there do
 * nothing.
 */
@Preview
@Composable
fun DeviceItemPreview() {

    DeviceItem() {

    }
}
