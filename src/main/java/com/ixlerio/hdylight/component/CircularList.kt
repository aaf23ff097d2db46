/*
 * Renders a vertical, looping wheel picker over an array of string resource ids. Eleven equal rows
 * show the items from five before to five after the selected index, and the middle row sits over a
 * highlight bar with the largest text. Vertical drags add up in offsetY. Each time that sum passes
 * one row height in pixels, selectIndex moves by one and wraps at either end, and the leftover
 * distance is kept. When the drag ends or is cancelled, onClick receives the selected index and
 * the resource id stored there.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixlerio.common.util.ResizeUtil

/**
 * The list must hold at least one entry, because every row takes a modulo by its size. Each entry
 * goes to stringResource, so it must be a string resource id. The array is read through list.value
 * both while composing and inside the drag handler, so the wheel uses whatever array is current.
 */
@Composable
fun CircularList(
    topMargin: Dp = 0.dp,
    startMargin: Dp = 0.dp,
    bottomMargin: Dp = 0.dp,
    endMargin: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(393f),
    height: Dp = ResizeUtil.getInstance().getWidth(300f),
    list: MutableState<Array<Int>>,
    onClick: (Int, Int) -> Unit
) {
    // The drag handler keeps this between 0 and size - 1. Each row adds size before the modulo, so
    // small negative offsets still give a valid index. For example, with 12 items and selectIndex
    // 2, the top row reads (2 + 12 - 5) % 12 = 9.
    var selectIndex by remember {
        mutableStateOf(0)
    }

    // Pixels dragged since the last step of the selection. It is reset to zero at the start of
    // each drag.
    var offsetY by remember {
        mutableStateOf(0f)
    }
    // Starts as an estimate of one row in pixels from ResizeUtil. The onGloballyPositioned
    // callback below replaces it with the measured value.
    var itemHeightPx by remember {
        mutableStateOf(ResizeUtil.getInstance().getDpToPx(height.value / 11f))
    }
    // Eleven rows fill the height exactly. fontUnit is a tenth of a row's dp value and is used as
    // an sp multiplier. With the default height of 300 the layout gives a row of about 27.3 dp, a
    // fontUnit of about 2.73, and centre text of about 21.8 sp.
    val itemHeight = height / 11f
    val fontUnit = itemHeight.value / 10
    Box(
        modifier = Modifier
            .padding(startMargin, topMargin, endMargin, bottomMargin)
            .width(width)
            .height(height),
        contentAlignment = Alignment.Center,
    ) {
        // Placed first in the centred Box, so the highlight bar is drawn behind the Column and
        // lines up with its sixth, middle row.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .background(
                    color = Color(0xFFDA24FF),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                )
        )


        // The measured height divided by 11 and truncated to an int sets the pixel threshold for
        // one step. pointerInput is keyed on Unit, so the gesture coroutine is not restarted on
        // recomposition, and it reads the remembered states at the time each event arrives. Both
        // drag end and drag cancel reduce selectIndex modulo the size and then report it through
        // onClick.
        Column(
            modifier = Modifier
                .width(width)
                .height(height)
                .onGloballyPositioned { coordinates ->

                    itemHeightPx = (coordinates.size.height / 11f).toInt()
                }
                .pointerInput(Unit) {
                    //局部拖动事件
                    detectDragGestures(onDragStart = {
                        println("onDragStart = $it")
                        offsetY = 0f
                    }, onDragEnd = {
                        println("onDragEnd ${selectIndex}   ${list.value[(selectIndex + list.value.size) % list.value.size]}")

                        selectIndex %= list.value.size
                        onClick(selectIndex, list.value[(selectIndex + list.value.size) % list.value.size])

                    }, onDragCancel = {
                        println("onDragCancel ")
                        selectIndex %= list.value.size
                        onClick(selectIndex, list.value[(selectIndex + list.value.size) % list.value.size])
                    }) { change, dragAmount ->

                        offsetY += dragAmount.y

                        // Dragging down past one row selects the previous item, wrapping from 0 to
                        // the last index. Subtracting a row keeps the remainder. For example, with
                        // a 75 px row, an offsetY of 80 steps once and leaves 5. Each event steps
                        // at most once, so a larger jump is worked off over later events.
                        if (offsetY > itemHeightPx) {
                            selectIndex--

                            if (selectIndex == -1) {
                                selectIndex = list.value.size - 1
                            }
                            offsetY -= itemHeightPx

                        } else if (offsetY < -itemHeightPx) {
                            // Dragging up past one row selects the next item, and the index wraps
                            // from the end back to 0.
                            selectIndex++

                            if (selectIndex >= list.value.size) {
                                selectIndex = 0
                            }
                            //移动的距离以进位,应减回去参照点,让它不要移动
                            offsetY += itemHeightPx

                        }


                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Rows run from offset -5 at the top to +5 at the bottom. Their text sizes are 1, 2,
            // 3, 4, 6, 8, 6, 4, 3, 2 and 1 times fontUnit, so they grow toward the centre.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(  list.value[(selectIndex + list.value.size - 5) % list.value.size]),
                    color = Color.White,
                    fontSize = (1 * fontUnit).sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size - 4) % list.value.size]),
                    color = Color.White,
                    fontSize = (2 * fontUnit).sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size - 3) % list.value.size]),
                    color = Color.White,
                    fontSize = (3 * fontUnit).sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size - 2) % list.value.size]),
                    color = Color.White,
                    fontSize = (4 * fontUnit).sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size - 1) % list.value.size]),
                    color = Color.White,
                    fontSize = (6 * fontUnit).sp
                )
            }

            // The centre row shows the selected item itself. Adding size and taking the modulo
            // leaves an in-range index unchanged.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(list.value[(selectIndex + list.value.size) % list.value.size]),
                    color = Color.White,
                    fontSize = (8 * fontUnit).sp
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size + 1) % list.value.size]),
                    color = Color.White,
                    fontSize = (6 * fontUnit).sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size + 2) % list.value.size]),
                    color = Color.White,
                    fontSize = (4 * fontUnit).sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size + 3) % list.value.size]),
                    color = Color.White,
                    fontSize = (3 * fontUnit).sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size + 4) % list.value.size]),
                    color = Color.White,
                    fontSize = (2 * fontUnit).sp

                )
            }
            // This is the bottom row at offset +5. For example, with 12 items and selectIndex 10,
            // it shows entry (10 + 12 + 5) % 12 = 3.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource( list.value[(selectIndex + list.value.size + 5) % list.value.size]),
                    color = Color.White,
                    fontSize = (1 * fontUnit).sp
                )
            }

        }
    }
}

/**
 * The preview body is empty, so it shows nothing. CircularList needs a MutableState list and an
 * onClick callback to render.
 */
@Preview(widthDp = 500)
@Composable
fun CircularListPreview() {
}
