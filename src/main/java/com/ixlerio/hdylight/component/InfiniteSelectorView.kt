/*
 * Shows a three-row vertical picker over a fixed array, with a highlight bar behind the middle
 * row. Dragging up or down steps through the entries and wraps past either end. The drag handler
 * adds up vertical movement in offsetY, and each time it passes one row height it moves
 * selectIndex by one. The three rows then redraw from selectIndex modulo the array size. When a
 * drag ends or is cancelled, onClick receives the index and the array value at that index; all
 * sizes and margins go through ResizeUtil first.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * When listType is 0, each entry of list is a string resource ID shown through stringResource; any
 * other listType shows the number itself followed by textUnit. The caller can pass its own
 * selectIndex to read or set the selection. onClick gets (index, entry), so with listType 0 the
 * second value is a resource ID.
 */
@Composable
fun InfiniteSelectorView(
    topMargin: Float = 0F,
    startMargin: Float = 0F,
    bottomMargin: Float = 0F,
    endMargin: Float = 0F,
    width: Float = 200F,
    height: Float = 150F,
    noSelectColor: Color = Color(0xFF999999),
    selectIndex: MutableState<Int> = remember { mutableStateOf(0) },
    selectColor: Color = Color(0xFFDA24FF),
    textColor: Color = Color.White,
    textSize: Float = 20F,
    listType: Int = 0,
    textUnit: String = "",
    list: Array<Int> = arrayOf(R.string.normal, R.string.fade_in, R.string.fade_out),
    onClick: (Int, Int) -> Unit,
) {
    // Vertical drag distance in pixels not yet turned into selection steps; it is reset to 0 at
    // every drag start.
    val offsetY = remember { mutableStateOf(0F) }
    // Starting row height in pixels, replaced by the measured column height divided by three once
    // layout runs.
    val itemHeight = remember { mutableStateOf(ResizeUtil.getInstance().getDpToPx(height / 3F)) }
    Box(
        modifier = Modifier
            .padding(
                ResizeUtil.getInstance().getWidth(startMargin),
                ResizeUtil.getInstance().getWidth(topMargin),
                ResizeUtil.getInstance().getWidth(endMargin),
                ResizeUtil.getInstance().getWidth(bottomMargin)
            ).width(
                ResizeUtil.getInstance().getWidth(width)
            ).height(
                ResizeUtil.getInstance().getWidth(height)
            ), contentAlignment = Alignment.Center
    ) {
        // Highlight bar behind the middle (selected) row
        Spacer(
            modifier = Modifier.fillMaxWidth().height(
                ResizeUtil.getInstance().getWidth(height / 3F)
            ).background(
                color = selectColor,
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10F))
            )
        )
        // The measured row height is truncated to Int, so a 151 px column gives 50. pointerInput
        // is keyed on the selectIndex state object, so the gesture handler restarts only when a
        // different state is passed in, not when its value changes.
        Column(
            modifier = Modifier
                .width(
                    ResizeUtil.getInstance().getWidth(width)
                ).height(
                    ResizeUtil.getInstance().getWidth(height)
                ).onGloballyPositioned { coordinates ->
                    itemHeight.value = (coordinates.size.height / 3F).toInt()
                }.pointerInput(selectIndex) {
                    // On both drag end and drag cancel, the final index and its entry are reported
                    // through onClick.
                    detectDragGestures(onDragStart = {
                        println("onDragStart = $it")
                        offsetY.value = 0F
                    }, onDragEnd = {
                        println("onDragEnd ${selectIndex.value}   ${list[(selectIndex.value + list.size) % list.size]}")
                        selectIndex.value = selectIndex.value % list.size
                        onClick(selectIndex.value, list[(selectIndex.value + list.size) % list.size])
                    }, onDragCancel = {
                        println("onDragCancel ")
                        selectIndex.value = selectIndex.value % list.size
                        onClick(selectIndex.value, list[(selectIndex.value + list.size) % list.size])
                    }) { change: PointerInputChange, dragAmount: Offset ->
                        // Step the selection each time the drag passes one row height, wrapping around
                        offsetY.value += dragAmount.y
                        // Dragging down past one row selects the previous entry. For example, with
                        // itemHeight 50, an offsetY of 55 lowers the index and leaves 5 px carried
                        // into later events.
                        if (offsetY.value > itemHeight.value) {
                            selectIndex.value -= 1
                            // Wraps backwards, so with three entries, going back from index 0
                            // gives 2.
                            if (selectIndex.value == -1) {
                                selectIndex.value = list.size - 1
                            }
                            offsetY.value -= itemHeight.value
                            // Only one step is taken per drag event. A single move larger than two
                            // rows still advances by one and keeps the remainder in offsetY for
                            // the following events.
                            return@detectDragGestures
                        }
                        // Dragging up past one row selects the next entry, wrapping from the last
                        // index back to 0.
                        if (offsetY.value < -itemHeight.value) {
                            selectIndex.value += 1
                            if (selectIndex.value >= list.size) {
                                selectIndex.value = 0
                            }
                            offsetY.value += itemHeight.value
                        }
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().height(
                    ResizeUtil.getInstance().getWidth(height / 3F)
                ), contentAlignment = Alignment.Center
            ) {
                // The top row shows the entry before the selection, in smaller dimmed text. Adding
                // list.size keeps the sum non-negative before the modulo: with size 3 and index 0,
                // (0+3-1)%3 gives 2.
                Text(
                    text = (if (listType == 0) stringResource(list[(selectIndex.value + list.size - 1) % list.size]) else "${list[(selectIndex.value + list.size - 1) % list.size]}$textUnit"),
                    color = noSelectColor,
                    fontSize = ResizeUtil.getInstance().getTextSize(textSize * 0.8F)
                )

            }
            Box(
                modifier = Modifier.fillMaxWidth().height(
                    ResizeUtil.getInstance().getWidth(height / 3F)
                ), contentAlignment = Alignment.Center
            ) {
                // The middle row sits over the highlight bar and shows the selected entry at full
                // text size in textColor.
                Text(
                    text = (if (listType == 0) stringResource(list[(selectIndex.value + list.size) % list.size]) else "${list[(selectIndex.value + list.size) % list.size]}$textUnit"),
                    color = textColor,
                    fontSize = ResizeUtil.getInstance().getTextSize(textSize)
                )
            }
            Box(
                modifier = Modifier.fillMaxWidth().height(
                    ResizeUtil.getInstance().getWidth(height / 3F)
                ), contentAlignment = Alignment.Center
            ) {
                // The bottom row shows the entry after the selection, wrapping from the last to
                // the first: with index 2 of 3, (2+3+1)%3 gives 0.
                Text(
                    text = (if (listType == 0) stringResource(list[(selectIndex.value + list.size + 1) % list.size]) else "${list[(selectIndex.value + list.size + 1) % list.size]}$textUnit"),
                    color = noSelectColor,
                    fontSize = ResizeUtil.getInstance().getTextSize(textSize * 0.8F)
                )
            }
        }
    }
}

@Preview
@Composable
fun InfiniteSelectorViewPreview() {
    // Renders the picker with the three default string resources, listType 0 and a callback that
    // does nothing.
    InfiniteSelectorView { _, _ -> }
}
