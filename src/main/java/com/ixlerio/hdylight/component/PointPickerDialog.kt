/*
 * Shows a modal point-entry card over a translucent full-screen backdrop, bound to two
 * caller-owned states: point holds the committed text and isShow controls visibility. The user
 * edits a local copy of point in a numeric-keyboard text field. Tapping the backdrop or Close only
 * sets isShow to false, so point keeps its old value. Confirm hides the dialog, copies the draft
 * into point and then invokes onClick. All sizes and font sizes go through
 * ResizeUtil.getInstance(), and the fixed card height is split exactly among its sections.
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
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Renders nothing conditionally itself, so the caller must only compose it while isShow is true;
 * it never writes isShow back to true.
 */
@Composable
fun PointPickerDialog(
    point: MutableState<String>,
    isShow: MutableState<Boolean>,
    onClick: () -> Unit = {},
) {
    // 输入框中的文本
    val textValue = remember { mutableStateOf(point.value) }
    // 定义透明背景色
    val transparentColor = Color(0x88000000)
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Full-size backdrop drawn first in the Box, so the card sits above it; a tap anywhere
        // outside the card dismisses without committing.
        Spacer(
            modifier = Modifier.fillMaxSize()
                .background(transparentColor)
                .clickable {
                    isShow.value = false
                }
        )
        // Card height budget in getWidth arguments: 56 header + 1 divider + 154 body + 1 divider =
        // 212, leaving 88 for the button row, whose 20 padding above and below leaves 48 for the
        // buttons.
        Column(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .height(ResizeUtil.getInstance().getWidth(300f))
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        ResizeUtil.getInstance().getWidth(20f)
                    )
                )
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            event.changes.forEach {
                                println("Event Type: ${it.type}")
                            }
                        }
                    }
                }
        ) {
            // Title strip, 20 + 305 + 20 = 345 wide, matching the card width.
            Box(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(56f)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.point_setting),
                    color = Color(0xFF333333),
                    fontSize = ResizeUtil.getInstance()
                        .getTextSize(20f),
                    // Set the font size of the text
                )
            }
            // Full-width divider with no side padding, unlike the lower divider.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(
                        ResizeUtil.getInstance().getWidth(1f)
                    )
                    .background(Color(0xFFEBEBEB))
            )
            // Body area of 154, where the text field uses 32 top padding plus 62 height, which is
            // 94, and the weighted hint box below takes the remaining 60.
            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(154f)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The Number keyboard type only picks the soft keyboard; onValueChange accepts any
                // text, so the draft can be empty or non-numeric and is committed as a String
                // unchanged.
                TextField(
                    value = textValue.value,
                    onValueChange = { newText ->
                        // 处理 TextField 中的文本更改
                        textValue.value = newText
                    },
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(32f))
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(62f)), // 设置输入框的大小
                    textStyle = LocalTextStyle.current.copy(
                        fontSize = ResizeUtil.getInstance()
                            .getTextSize(16f),
                        textAlign = TextAlign.Center,
                    ),
                    placeholder = { Text(text = "") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true,
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f)),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color(0xFFEBEBEB),
                        unfocusedContainerColor = Color(0xFFEBEBEB),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    )
                )
                // weight(1f) makes this box fill whatever height the text field leaves in the 154
                // body, centring the manual hint there.
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.please_set_according_to_the_product_manual),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance()
                            .getTextSize(16f),
                        // Set the font size of the text
                    )
                }
            }
            // Lower divider inset by 20 on each side, unlike the full-width one above the body.
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .fillMaxWidth()
                    .height(
                        ResizeUtil.getInstance().getWidth(1f)
                    )
                    .background(Color(0xFFEBEBEB))
            )
            // Button row width in getWidth arguments: 20 padding + 140 Close + 25 gap + 140
            // Confirm + 20 padding = 345, so both buttons fit the card exactly; fillMaxHeight
            // gives each the 48 left over.
            Row(
                modifier = Modifier
                    .padding(ResizeUtil.getInstance().getWidth(20f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Close dismisses only; point and onClick are untouched.
                Box(
                    modifier = Modifier
                        .padding(
                            end = ResizeUtil.getInstance()
                                .getWidth(25f)
                        )
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(
                            color = Color(0xFFEBEBEB),
                            shape = RoundedCornerShape(
                                ResizeUtil.getInstance().getWidth(36f)
                            )
                        )
                        .clickable {
                            isShow.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.close),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance()
                            .getTextSize(20f),
                        // Set the font size of the text
                        textAlign = TextAlign.Center
                    )
                }
                // Confirm is the only path that writes the draft into point.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(
                            color = Color(0xFFDA24FF),
                            shape = RoundedCornerShape(
                                ResizeUtil.getInstance().getWidth(36f)
                            )
                        )
                        .clickable {
                            // The state is written before onClick runs, so the callback already
                            // reads the new point.value and sees isShow as false.
                            isShow.value = false
                            point.value = textValue.value
                            onClick()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.confirm),
                        color = Color(0xFFFFFFFF),
                        fontSize = ResizeUtil.getInstance()
                            .getTextSize(20f),
                        textAlign = TextAlign.Center
                        // Set the font size of the text
                    )
                }
            }
        }
    }
}

/**
 * Preview with an empty point and isShow true; with no onClick given, the default no-op runs on
 * Confirm.
 */
@Preview
@Composable
fun PointPickerDialogPreview() {
    // Both states are remembered so edits and dismissal behave as in real use inside the preview.
    val state = remember { mutableStateOf("") }
    val isShow = remember { mutableStateOf(true) }
    PointPickerDialog(state, isShow)
}
