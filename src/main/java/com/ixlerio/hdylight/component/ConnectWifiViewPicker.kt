/*
 * Shows a modal card over a dimmed backdrop that asks for the Wi-Fi password of one device and
 * reports the user's choice through onClick. The callback receives a code, the same deviceInfo it
 * was given, and the password as currently typed. Code 0 comes from tapping the backdrop or the
 * close button, and code 1 comes from the confirm button. The password and the show/hide flag live
 * in remembered state, so they survive recomposition but start over when the picker leaves the
 * composition. Nothing here hides the picker itself; the caller must react to the codes.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDeviceUtil

/**
 * The default onClick ignores all three arguments, so a caller that omits it gets a picker whose
 * buttons do nothing.
 */
@Composable
fun ConnectWifiViewPicker(deviceInfo: BleDeviceUtil.WifiDeviceInfo, onClick:(Int, BleDeviceUtil.WifiDeviceInfo, String) -> Unit = {_,_,_->}) {

    // The TextField writes every edit here, and each onClick call reads the latest value, so all
    // three exits pass the same typed text.
    var password = remember { mutableStateOf("") }

    // Starts as false, so the password is masked until the eye icon is tapped.
    var isShowPassword = remember { mutableStateOf(false) }

    Box(modifier = Modifier
        .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {

        // The backdrop is drawn first, so it lies beneath the card. The 0x88 alpha gives a
        // half-transparent black. A tap outside the card sends code 0, exactly like the close
        // button.
        Spacer(modifier = Modifier
            .fillMaxSize()
            .background(Color(0x88000000))
            .clickable {
                onClick.invoke(0, deviceInfo, password.value)
            }
        )

        // The card is a fixed 345 by 266. The header, the divider, the password box with its
        // padding and the second divider take 56 + 1 + 120 + 1 = 178, which leaves 88 for the
        // button row.
        Column(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .height(ResizeUtil.getInstance().getWidth(266f))
                .background(
                    color = Color(0xFFFFFFFF),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                )
                .pointerInput(Unit) {
                    // Loops for as long as the modifier is attached and logs the type of each
                    // change without consuming it. Because the card sits above the backdrop, taps
                    // on the card are hit-tested here rather than reaching the backdrop's
                    // clickable.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            // 处理事件逻辑（例如打印或处理特定事件）
                            event.changes.forEach { pointerInputChange ->
                                println("Event Type: ${pointerInputChange.type}")
                            }
                        }
                    }
                },

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Box(modifier = Modifier
                .padding(start = ResizeUtil.getInstance().getWidth(20f), end = ResizeUtil.getInstance().getWidth(20f))
                .width(ResizeUtil.getInstance().getWidth(305f))
                .height(ResizeUtil.getInstance().getWidth(56f)),
                contentAlignment = Alignment.Center
            ) {

                // Falls back to the literal "Wi-Fi-001" when the device has no ssid.
                Text(
                    text = deviceInfo.ssid?:"Wi-Fi-001",
                    color = Color(0xFF333333),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
            }

            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(ResizeUtil.getInstance().getWidth(1f))
                .background(Color(0xFFEBEBEB))
            )


            // Vertical padding of 29 + 62 + 29 makes this section 120 tall, and the eye icon is
            // placed against its 305-wide inner area.
            Box(modifier = Modifier
                .padding(start = ResizeUtil.getInstance().getWidth(20f), top = ResizeUtil.getInstance().getWidth(29f), end = ResizeUtil.getInstance().getWidth(20f), bottom = ResizeUtil.getInstance().getWidth(29f))
                .width(ResizeUtil.getInstance().getWidth(305f))
                .height(ResizeUtil.getInstance().getWidth(62f)),
                contentAlignment = Alignment.TopStart
            ) {

                val textStyle = LocalTextStyle.current.copy(fontSize = ResizeUtil.getInstance().getTextSize(16f), textAlign = TextAlign.Center)

                // Recomputed on every recomposition, so toggling isShowPassword switches between
                // plain and masked text at once.
                val visualTransformation = if (isShowPassword.value) VisualTransformation.None else PasswordVisualTransformation()

                val colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color(0xFFEBEBEB),
                    unfocusedContainerColor = Color(0xFFEBEBEB),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )

                // singleLine keeps the password on one row. The placeholder only shows while the
                // value is empty.
                TextField(value = password.value,
                    onValueChange = {
                        password.value = it
                    },
                    modifier = Modifier
                        .padding(start = ResizeUtil.getInstance().getWidth(10f))
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    readOnly = false,
                    textStyle = textStyle,
                    placeholder = {
                        Text(
                            text = stringResource(R.string.password),
                            color = Color(0xFFBDBDBD),
                            textAlign = TextAlign.Start,
                            fontSize = ResizeUtil.getInstance().getTextSize(16f)
                        )
                    },
                    isError = false,
                    visualTransformation = visualTransformation,
                    singleLine = true,
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(12f)),
                    colors = colors
                )

                // Makes the same choice as the visual transformation, so the icon always matches
                // whether the text is masked.
                val painter = if (isShowPassword?.value?:false)
                    painterResource(R.mipmap.show_icon) else
                    painterResource(R.mipmap.hide_icon)

                // Declared after the TextField, so it draws on top of it. A start padding of 265
                // plus a size of 24 ends at 289, which leaves 16 to the right edge of the 305 box.
                // Padding of 19 + 24 + 19 = 62 fills the box height, so the icon is centred
                // vertically.
                Image(painter = painter,
                    modifier = Modifier
                        .padding(vertical = ResizeUtil.getInstance().getWidth(19f))
                        .padding(start = ResizeUtil.getInstance().getWidth(265f))
                        .size(ResizeUtil.getInstance().getWidth(24f))
                        .clickable {
                            // Both the transformation and the icon read this state, so one tap
                            // recomposes both.
                            isShowPassword.value = !isShowPassword.value
                        },
                    contentDescription = null)


            }

            Spacer(modifier = Modifier
                .padding(start = ResizeUtil.getInstance().getWidth(20f), end = ResizeUtil.getInstance().getWidth(20f))
                .fillMaxWidth()
                .height(ResizeUtil.getInstance().getWidth(1f))
                .background(Color(0xFFEBEBEB))
            )

            // With 20 padding on every side, the width is 345 - 40 = 305, which equals 140 + 25 +
            // 140 for the two buttons and their gap. The height is 88 - 40 = 48, which the buttons
            // fill through fillMaxHeight.
            Row (modifier = Modifier
                .padding(ResizeUtil.getInstance().getWidth(20f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top){

                //取消按钮
                Box(modifier = Modifier
                    .padding(end = ResizeUtil.getInstance().getWidth(25f))
                    .fillMaxHeight()
                    .width(ResizeUtil.getInstance().getWidth(140f))
                    .background(
                        color = Color(0xFFEBEBEB),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                    )
                    .clickable {
                        // Sends the same code 0 as the backdrop, and still passes the typed
                        // password along.
                        onClick.invoke(0, deviceInfo, password.value)
                    },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.close),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }


                Box(modifier = Modifier
                    .fillMaxHeight()
                    .width(ResizeUtil.getInstance().getWidth(140f))
                    .background(
                        color = Color(0xFFDA24FF),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                    )
                    .clickable {
                        // Code 1 is sent only from this button, so it is the single path that
                        // hands over the password for connecting.
                        onClick.invoke(1, deviceInfo, password.value)
                    },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.confirm),
                        color = Color(0xFFFFFFFF),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }

            }

        }

    }

}

@Preview
@Composable
fun ConnectWifiViewPickerPreview() {
    // Renders the picker with placeholder device info, an empty byte array and the no-op default
    // callback.
    ConnectWifiViewPicker(BleDeviceUtil.WifiDeviceInfo(0, null, null, 0, 0, byteArrayOf()))
}
