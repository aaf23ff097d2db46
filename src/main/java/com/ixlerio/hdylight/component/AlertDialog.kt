/*
 * Draws a centred, modal-style dialog over a dimmed full-screen backdrop, with a title, a message
 * read from info, and two buttons. The caller owns both states: the dialog never reads isShow and
 * only sets it to false from the backdrop or either button, so the caller must check isShow before
 * composing it. All sizes go through ResizeUtil, and heights also use getWidth, so the card keeps
 * its proportions as it scales.
 */
package com.ixlerio.hdylight.component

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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

@Composable
fun AlertDialog( info:MutableState<String>,isShow:MutableState<Boolean>){
    Box (modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
        // Drawn first, so it sits under the card and catches taps outside it, dismissing the
        // dialog.
        Spacer(modifier = Modifier
            .fillMaxSize()
            .background(Color(0x88000000))
            .clickable { isShow.value = false })
        // The card is 300 units tall: 56 for the header, 1 for the top divider, 154 for the body
        // and 1 for the lower divider, which leaves 88 for the button row.
        Column (modifier = Modifier
            .width(ResizeUtil.getInstance().getWidth(345f))
            .height(ResizeUtil.getInstance().getWidth(300f))
            .background(
                Color.White,
                RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
            )
            .pointerInput(Unit) {
                // Pointer events on the card are only logged and never consumed. The loop suspends
                // in awaitPointerEvent and is cancelled when this node leaves composition. The
                // Unit key keeps it from restarting on recomposition.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        event.changes.forEach { change ->
                            // Logs the pointer type of every change in the event
                            println("Event Type: ${change.type}")
                        }
                    }
                }
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start){
            // The padding is applied before the width, so 20 + 305 + 20 spans the full 345-unit
            // card.
            Box (modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(20f),
                    end = ResizeUtil.getInstance().getWidth(20f)
                )
                .width(ResizeUtil.getInstance().getWidth(305f))
                .height(ResizeUtil.getInstance().getWidth(56f)), contentAlignment = Alignment.Center){
                // The title is fixed text here, while the button labels come from string
                // resources.
                Text("固件更新", color = Color(0xFF333333),fontSize = ResizeUtil.getInstance().getTextSize(20f))
            }
            // This divider runs the full card width, while the lower one is inset by 20 on each
            // side.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(ResizeUtil.getInstance().getWidth(1f))
                .background(
                    Color(0xFFEBEBEB)
                )
            )
            Column (modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(20f),
                    end = ResizeUtil.getInstance().getWidth(20f))
                .width(ResizeUtil.getInstance().getWidth(305f))
                .height(ResizeUtil.getInstance().getWidth(154f)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally){
                // weight(1f) makes this box fill the body's 154-unit height, so the message is
                // centred vertically as well as horizontally.
                Box (modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f), contentAlignment = Alignment.Center){
                    Text( info.value, color = Color(0xFF333333),fontSize = ResizeUtil.getInstance().getTextSize(16f))
                }
            }
            Spacer(modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(20f),
                    end = ResizeUtil.getInstance().getWidth(20f)
                )
                .fillMaxWidth()
                .height(ResizeUtil.getInstance().getWidth(1f))
                .background(
                    Color(0xFFEBEBEB)
                ))
            // The 20-unit padding on every side leaves 305 units of width, exactly 140 + 25 + 140
            // for the two buttons and their gap. It also leaves 88 − 40 = 48 units of height,
            // which both buttons fill through fillMaxHeight.
            Row (modifier = Modifier
                .padding(ResizeUtil.getInstance().getWidth(20f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top){
                Box (modifier = Modifier
                    .padding(end = ResizeUtil.getInstance().getWidth(25f))
                    .fillMaxHeight()
                    .width(ResizeUtil.getInstance().getWidth(140f))
                    .background(
                        Color(0xFFEBEBEB), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                    )
                    .clickable {
                        // Close only dismisses the dialog by writing the caller's state.
                        isShow.value = false
                    }, contentAlignment = Alignment.Center){
                    Text(text = stringResource(id = R.string.close),
                        textAlign = TextAlign.Center,
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f))
                }
                Box (modifier = Modifier
                    .fillMaxHeight()
                    .width(ResizeUtil.getInstance().getWidth(140f))
                    .background(
                        Color(0xFFDA24FF), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                    )
                    .clickable {
                        // Confirm does the same as Close: it sets isShow to false and nothing
                        // else.
                        isShow.value = false
                    }, contentAlignment = Alignment.Center){
                    Text(text = stringResource(id = R.string.confirm),
                        textAlign = TextAlign.Center,
                        color = Color(0xFFFFFFFF),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f))
                }
            }
        }
    }
}

@Preview
@Composable
fun AlertDialogPreview() {
    // An empty message shows the layout with a blank body. isShow starts true, although the dialog
    // renders whatever its value.
    val info = remember{ mutableStateOf("") }
    val isShow = remember {
        mutableStateOf(true)
    }
    AlertDialog(info,isShow)
}
