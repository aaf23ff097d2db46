/*
 * Draws a card over a dimmed full-screen backdrop that asks for a scene name and hands it to a
 * callback. The caller owns visibility through isShow. Tapping the backdrop, Close or Confirm only
 * sets isShow.value to false, so the dialog goes away only if the caller stops composing it when
 * that value is false. The typed name lives in state remembered here, so it starts empty each time
 * the dialog enters composition. Confirm is the only path that calls onClick, and it passes the
 * text as typed, including an empty string.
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
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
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
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * onClick defaults to a no-op, so a caller that passes only isShow gets a dialog whose Confirm
 * just hides it.
 */
@Composable
fun AddColorTemperatureScenePickerDialog(
    isShow: MutableState<Boolean>,
    onClick: (name:String) -> Unit = {},
) {
    // Held across recompositions but not across removal, so reopening the dialog shows an empty
    // field.
    val sceneName = remember { mutableStateOf("") }
    // Children stack in order, so the card declared after the backdrop is drawn above it and
    // centred on screen.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Fills the whole screen behind the card and dims it with a half-transparent black.
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x88000000))
                .clickable {
                    // Cancels without calling onClick, so any typed name is dropped.
                    isShow.value = false
                }
        )

        // The card is 345 wide and 231 high in the units given to ResizeUtil. Its bands stack 56 +
        // 1 + 85 + 1, which leaves 88 for the button row.
        Column(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .height(ResizeUtil.getInstance().getWidth(231f))
                .background(
                    Color(0xffffffff),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                )
                .pointerInput(Unit) {
                    // Because the card has its own pointer input, taps on its blank areas hit the
                    // card and not the dimmed backdrop beneath it, so they do not close the
                    // dialog.
                    awaitPointerEventScope {
                        // Runs for as long as the card is composed. It suspends in
                        // awaitPointerEvent between events and does not block.
                        while (true) {
                            val event = awaitPointerEvent()
                            // Only logs each change's type. Nothing is consumed, so the text field
                            // and buttons inside still get their events.
                            event.changes.forEach { pointerInputChange ->
                                // 在这里判断事件类型
                                println("Event Type: ${pointerInputChange.type}")
                            }
                        }
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header band 56 high. Inset by 20 on each side, 20 + 305 + 20 adds up to the card's
            // 345.
            Box(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        top = 0.dp,
                        end = ResizeUtil.getInstance().getWidth(20f),
                        bottom = 0.dp
                    )
                    .width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(56f)),
                contentAlignment = Alignment.Center
            ){
                // Centred both ways inside the header band.
                Text(
                    text = stringResource(R.string.add_color_temperature_scene),
                    color = Color(0xff333333),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
            }
            // Edge-to-edge divider under the header, with no inset, unlike the one below the name
            // row.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xffebebeb))
            )
            // Same 305 content width as the header. Its 85 height holds the row's 11 top padding
            // plus its 60 height, with 14 to spare.
            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        top = 0.dp,
                        end = ResizeUtil.getInstance().getWidth(20f),
                        bottom = 0.dp
                    )
                    .width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(85f)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Label and field sit side by side, vertically centred in the 60-high row.
                Row(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(11f))
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(60f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Fixed label to the left of the input.
                    Text(
                        text = stringResource(R.string.scene_name),
                        color = Color(0xff333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    // Each keystroke writes straight into sceneName, which recomposes the field
                    // with the new value. Nothing trims or checks the text.
                    TextField(
                        value = sceneName.value,
                        onValueChange = {
                            sceneName.value = it
                        },
                        modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(10f)),
                        readOnly = false,
                        textStyle = LocalTextStyle.current.copy(
                            fontSize = ResizeUtil.getInstance().getTextSize(16f),
                            textAlign = TextAlign.Center
                        ),
                        placeholder = {},
                        singleLine = true,
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(12f)),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color(0xFFebebeb),
                            unfocusedContainerColor = Color(0xFFebebeb),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )
                }
            }
            // This divider is inset by 20 on each side, so it spans 305 and not the full card
            // width.
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        top = 0.dp,
                        end = ResizeUtil.getInstance().getWidth(20f),
                        bottom = 0.dp
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xffebebeb))
            )
            // With 88 left in the card and 20 padding on every side, the buttons get about 48 of
            // height. Widths of 140 + 25 gap + 140 add up to 305, which fits between the paddings.
            Row(
                modifier = Modifier.padding(ResizeUtil.getInstance().getWidth(20f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Grey Close button. It behaves like a backdrop tap.
                Box(
                    modifier = Modifier
                        .padding(end = ResizeUtil.getInstance().getWidth(25f))
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(
                            Color(0xffebebeb),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                        )
                        .clickable {
                            // Hides the dialog without reporting a name.
                            isShow.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.close),
                        color = Color(0xff333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }
                // Accent-coloured Confirm button, the only path that delivers the name.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(
                            Color(0xffda24ff),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                        )
                        .clickable {
                            // Hiding first is safe for the callback. The write to isShow only
                            // schedules recomposition, and onClick still runs right after. If
                            // onClick sets isShow back to true, that later write wins.
                            isShow.value = false
                            // Passes the name exactly as typed, which may be empty or only spaces.
                            onClick(sceneName.value)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // White label on the accent colour so it reads against the filled button.
                    Text(
                        text = stringResource(R.string.confirm),
                        color = Color(0xffffffff),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }


    }

}

/**
 * Preview entry point, composed only by the IDE tooling.
 */
@Preview
@Composable
fun AddColorTemperatureScenePickerDialogPreview() {
    // Starts true so the dialog shows. Taps set it false, but this preview calls the dialog
    // whatever the value is, so it stays on screen.
    val isShow = remember { mutableStateOf(true) }
    // Uses the no-op default for onClick, so Confirm here only flips isShow.
    AddColorTemperatureScenePickerDialog(isShow)
}
