/*
 * Shows a firmware-upgrade dialog: a full-screen translucent scrim with a fixed-size white card
 * centred on top of it. The caller owns three states. The dialog reads info and progress on every
 * recomposition, shows the message and a percentage bar, and sets isShow to false when the scrim
 * or the OK button is tapped. It only ever writes isShow, so hiding the dialog depends on the
 * caller checking that state. All sizes pass through ResizeUtil so the layout follows its scaling.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * info is shown as-is in the middle of the card. progress is read as a percentage, for example 80
 * gives a bar fraction of 0.8 and the label "80%".
 */
@Composable
fun OtaUpdateDialog(
    info: MutableState<String>,
    progress : MutableState<Int>,
    isShow: MutableState<Boolean>
) {
    Box(
        Modifier
            .fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        // The scrim is placed first in the Box, so it is drawn beneath the card and covers the
        // whole screen.
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color(0x88000000))
                .clickable {
                    // Tapping outside the card closes the dialog, the same way the OK button does.
                    isShow.value = false
                }
        )
        // The card is 345 wide. Each inner section uses 305 plus 20 padding on each side, which
        // adds up to that width.
        Column(
            Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .height(ResizeUtil.getInstance().getWidth(300f))
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        ResizeUtil.getInstance().getWidth(20f)
                    )
                ).pointerInput(Unit) { // 阻止事件穿透
                    // The loop never exits, so it keeps handling pointer events for as long as the
                    // modifier stays attached. With the key Unit, it is never restarted. Each
                    // change's type is printed, and no event is consumed here.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            event.changes.forEach { change ->
                                println("Event Type: ${change.type}")
                            }
                        }
                    }
                }
        ) {
            // The title strip is 56 tall. The divider below it is 1 and the body is 154. Together
            // they leave 88 of the card's 300 for the button row.
            Box(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    ).width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(56f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    stringResource(R.string.firmware_upgrade), color = Color(0xFF333333),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
            }

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFFEBEBEB))
            )

            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    ).width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(154f)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This column takes all of the body's height through weight(1f). Its five weighted
                // spacers split any leftover height equally among the gaps above, between and
                // below the message, the bar row and the warning.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.weight(1f))

                    Text(
                        info.value, color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = Modifier.weight(1f))
                        // The Int percentage is divided by 100f to get the fraction the indicator
                        // expects. An update to progress.value recomposes the bar and the label
                        // together.
                        LinearProgressIndicator(
                            progress = progress.value.toFloat() / 100f,
                        modifier = Modifier
                        .size(
                        width = ResizeUtil.getInstance().getWidth(250f),
                        height = ResizeUtil.getInstance().getWidth(5f)
                        )
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The label shows the raw integer. It is not clamped or rounded, so it can
                        // differ from how the bar looks when the value is outside 0 to 100.
                        Text(
                            "${progress.value}%", color = Color(0xFF333333),
                            fontSize = ResizeUtil.getInstance().getTextSize(18f)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        stringResource(R.string.please_do_not_exit_the_settings_interface_during_the_upgrade_process),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(14f)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            // The lower divider is inset by the same 20 padding as the body. The top divider, by
            // contrast, spans the full card width.
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFFEBEBEB))
            )
            // The row's 20 padding on every side leaves a button 48 high, taken from the 88 left
            // over in the values passed to getWidth.
            Row(
                modifier = Modifier
                    .padding(
                        ResizeUtil.getInstance().getWidth(20f)
                    ), verticalAlignment = Alignment.Top
            ) {
                // fillMaxHeight makes the button take whatever height the card has left after the
                // sections above it. Its height therefore follows the card's fixed total and has
                // no value of its own.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(305f))
                        .background(
                            Color(0xFFDA24FF),
                            shape = RoundedCornerShape(
                                ResizeUtil.getInstance().getWidth(36f)
                            )
                        )
                        .clickable {
                            // The OK button only dismisses the dialog. It does not touch info or
                            // progress, so their values stay for the next time the dialog is
                            // shown.
                            isShow.value = false
                        }, contentAlignment = Alignment.Center
                ) {
                    Text("OK",
                        color = Color(0xFFFFFFFF),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center,)
                }

            }

        }
    }
}

@Preview(showBackground = true)
@Composable
fun OtaUpdateDialogPreview() {
    // The preview uses an empty message and 80 percent, so the bar shows four fifths full with the
    // label "80%".
    OtaUpdateDialog(
        info = remember {
            mutableStateOf("")
        },
        isShow = remember {
            mutableStateOf(true)
        },
        progress = remember {
            mutableStateOf(80)
        }
    )
}
