/*
 * Shows a modal form for adding a scene: a dimmed full-screen backdrop with a white card that
 * collects a scene name, a device type and a scene type. The dialog keeps three remembered states
 * and passes the two numeric ones into separate DropdownMenuSample instances. Those instances
 * write string-resource ids straight back into the shared MutableState objects. Confirm first sets
 * the caller-owned isShow to false and then hands the current name and both ids to onClick. The
 * dialog never reads isShow itself, so the caller decides whether to compose it, and every size is
 * scaled through ResizeUtil.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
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
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * isShow is only ever written (set to false) here. onClick defaults to a no-op, and its two Int
 * arguments are string-resource ids, not list indexes.
 */
@Composable
fun AddScenePickerDialog(
    isShow: MutableState<Boolean>,
    onClick: (sceneName: String, deviceType: Int, sceneType: Int) -> Unit = { _, _, _ -> },
) {
    // Starts empty and is not validated, so Confirm can report an empty name; like the other
    // remembered states it is lost once the dialog leaves composition.
    val sceneName = remember {
        mutableStateOf("")
    }
    // Holds a resource id; the default wall_lamp matches the first entry of DropdownMenuSample's
    // default list, so the closed dropdown shows a real option.
    val selectDeviceType = remember {
        mutableStateOf(R.string.wall_lamp)
    }
    // Defaults to living_room, the first id in the scene list passed below.
    val selectScene = remember {
        mutableStateOf(R.string.living_room)
    }

    // The backdrop is declared before the card, so the card is drawn on top and is hit-tested
    // first.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {

        //背景遮罩
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x88000000))
                .clickable {
                    // Tapping outside the card only hides the dialog; onClick is not called.
                    isShow.value = false
                }
        )
        //窗口
        Column(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .height(ResizeUtil.getInstance().getWidth(368f))
                .background(Color.White, RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f)))
                .pointerInput(Unit) {
                    // 仅用于接收点击事件，阻止穿透到背景遮罩
                    awaitPointerEventScope {
                        // This handler never handles anything and never returns; its coroutine
                        // ends only when cancelled. Having it on the card makes the card the hit
                        // target, so taps inside it don't fall through to the backdrop's
                        // clickable. Its key is Unit, so it is never restarted.
                        while (true) {
                            // 等待指针事件但不处理，阻止事件冒泡
                            awaitPointerEvent()
                        }
                    }
                }
        ) {
            // Title bar; its 305 width is the 345 card width minus 20 of padding on each side.
            Box(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(56f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.add_Scene),
                    color = Color(0xFF333333),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f),
                )
            }
            // A 1-unit divider spanning the full card width, unlike the inset one below the form.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(color = Color(0xFFEBEBEB))
            )
            // The three 60-unit rows with top paddings of 11, 10 and 10 use 211 of this 222-unit
            // area.
            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .width(ResizeUtil.getInstance().getWidth(305f))
                    .height(ResizeUtil.getInstance().getWidth(222f)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(11f))
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(60f)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.scene_name),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f),
                    )
                    // Every keystroke is stored in sceneName, and that is the only place Confirm
                    // reads the name from.
                    TextField(
                        value = sceneName.value,
                        onValueChange = { sceneName.value = it },
                        modifier = Modifier
                            .padding(start = ResizeUtil.getInstance().getWidth(10f)),
                        readOnly = false,
                        textStyle = LocalTextStyle.current.copy(
                            fontSize = ResizeUtil.getInstance().getTextSize(16f),
                            textAlign = TextAlign.Center
                        ),
                        placeholder = {
                            Text(
                                text = stringResource(R.string.please_enter_the_scene_name),
                                color = Color(0xFFCCCCCC),
                                style = TextStyle(
                                    fontSize = ResizeUtil.getInstance().getTextSize(16f),
                                    textAlign = TextAlign.Center,
                                )
                            )
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(12f)),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color(0xFFEBEBEB),
                            unfocusedContainerColor = Color(0xFFEBEBEB),
                            focusedIndicatorColor = Color.Transparent, // 去掉聚焦时的下划线
                            unfocusedIndicatorColor = Color.Transparent, // 去掉未聚焦时的下划线
                        )
                    )
                }

                Row(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(10f))
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(60f)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.device_type),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f),
                    )
                    // Uses the default device list and writes the picked id into selectDeviceType.
                    DropdownMenuSample(
                        selectedOption = selectDeviceType,
                        modifier = Modifier
                            .padding(start = ResizeUtil.getInstance().getWidth(10f))
                            .fillMaxWidth()
                            .height(ResizeUtil.getInstance().getWidth(60f))
                            .background(
                                Color(0xFFEBEBEB),
                                RoundedCornerShape(ResizeUtil.getInstance().getWidth(12f))
                            ),
                    )
                }

                Row(
                    modifier = Modifier
                        .padding(top = ResizeUtil.getInstance().getWidth(10f))
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(60f)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.scene_type),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f),
                    )
                    // Shares selectScene with the dialog, so a pick here is what Confirm reports
                    // as the scene type.
                    DropdownMenuSample(
                        selectedOption = selectScene,
                        list = arrayOf(
                            R.string.living_room,
                            R.string.bedroom,
                            R.string.study_room,
                            R.string.leisure_room,
                            R.string.restaurant,
                            R.string.courtyard,
                            R.string.office,
                            R.string.game_room,
                            R.string.other
                        ),
                        modifier = Modifier
                            .padding(start = ResizeUtil.getInstance().getWidth(10f))
                            .fillMaxWidth()
                            .height(ResizeUtil.getInstance().getWidth(60f))
                            .background(
                                Color(0xFFEBEBEB),
                                RoundedCornerShape(ResizeUtil.getInstance().getWidth(12f))
                            ),
                    )
                }
            }
            // Padding is applied before fillMaxWidth, so this divider is inset: the card width
            // minus 40.
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(color = Color(0xFFEBEBEB))
            )
            // The space left below the form is 368-56-1-222-1 = 88 units. After 20 units of
            // padding on each side, the fillMaxHeight buttons are 48 tall. Their widths,
            // 20+140+25+140+20, add up to the 345 card.
            Row(
                modifier = Modifier.padding(ResizeUtil.getInstance().getWidth(20f)),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier
                        .padding(end = ResizeUtil.getInstance().getWidth(25f))
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(
                            color = Color(0xFFEBEBEB),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                        )
                        .clickable {
                            // Close behaves like tapping the backdrop: it hides the dialog and
                            // reports nothing.
                            isShow.value = false
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.close),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.getInstance().getTextSize(20f),
                        textAlign = TextAlign.Center
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(
                            color = Color(0xFFDA24FF),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                        )
                        .clickable {
                            // isShow is cleared first, but the three values are read in the same
                            // click, so they are still the current ones.
                            isShow.value = false
                            onClick(sceneName.value, selectDeviceType.value, selectScene.value)
                        },
                    contentAlignment = Alignment.Center,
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


/**
 * A dropdown whose options and selection are string-resource ids; the selection lives in
 * selectedOption, which the caller can share. The passed modifier styles only the clickable Row,
 * while the outer Column gets a plain Modifier. The default selectedOption is remembered per call
 * site, so standalone use still keeps its choice.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun DropdownMenuSample(
    selectedOption: MutableState<Int> = remember { mutableStateOf(R.string.wall_lamp) },
    list: Array<Int> = arrayOf(
        R.string.wall_lamp,
        R.string.floor_lamp,
        R.string.eave_lamp,
        R.string.ceiling_lamp,
        R.string.table_lamp,
        R.string.wall_lamp2,
        R.string.trio_lamp,
        R.string.table2_lamp,
        R.string.sleep_lamp,
        R.string.safety_lamp,
        R.string.sconcelamp,
        R.string.other,
    ),
    modifier: Modifier,
) {
    // Each instance has its own expanded flag, so the dialog's two dropdowns open and close
    // independently.
    val expanded = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
    ) {
        // DropdownMenu shows its items in a popup anchored to this Column, so placing it before
        // the Row does not push the Row down.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {
            // Each item stores its own id and closes the menu; picking the current option again
            // just rewrites the same value.
            list.forEach { intValue ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = stringResource(intValue),
                            color = Color(0xFF333333),
                            fontSize = ResizeUtil.getInstance().getTextSize(16f),
                        )
                    },
                    onClick = {
                        selectedOption.value = intValue
                        expanded.value = false
                    }
                )
            }
        }
        // A tap anywhere on the styled row opens the menu; dismissing it or choosing an item
        // closes it again.
        Row(
            modifier = modifier
                .clickable {
                    expanded.value = true
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all the width the icon does not use. The label shows
            // whatever id selectedOption holds, even one that is not in list.
            Text(
                text = stringResource(selectedOption.value),
                modifier = Modifier.weight(1f),
                color = Color(0xFF333333),
                fontSize = ResizeUtil.getInstance().getTextSize(20f),
                textAlign = TextAlign.Center
            )
            // The icon switches between the fold and expand images as expanded changes, so it
            // shows whether the menu is open.
            Image(
                painter = painterResource(
                    if (expanded.value) R.mipmap.fold_icon else R.mipmap.expand_icon
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = ResizeUtil.getInstance().getWidth(10f))
                    .size(ResizeUtil.getInstance().getWidth(20f))
            )
        }

    }
}

/**
 * The preview size equals the card's nominal 345 by 368.
 */
@Preview(
    showBackground = true,
    widthDp = 345,  // 宽度
    heightDp = 368  // 高度
)
@Composable
fun AddScenePickerDialogPreview() {
    // Set to true only to satisfy the signature, since the dialog never reads it.
    val isShow = remember { mutableStateOf(true) }
    AddScenePickerDialog(isShow)
}
