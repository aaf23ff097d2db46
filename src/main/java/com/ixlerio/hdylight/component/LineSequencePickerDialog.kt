/*
 * Shows a modal picker for one of six colour-channel orderings and commits the choice only when
 * the user confirms. A local selection index is seeded from the shared selectLine state, and the
 * rows update only that index. The dialog is a dimmed full-screen backdrop behind a white card
 * that holds the list and a close and a confirm button. The backdrop, close and confirm all set
 * isShowWeekPicker to false, but only confirm writes the chosen string back to selectLine and then
 * calls onClick. All sizes go through ResizeUtil width scaling, so the card keeps its proportions
 * across screen widths.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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

/**
 * The caller owns both states and decides whether to compose this function at all; nothing here
 * reads isShowWeekPicker, it is only set to false. onClick runs only after a confirm, never after
 * close or a backdrop tap.
 */
@Composable
fun LineSequencePickerDialog(
    selectLine: MutableState<String>,
    isShowWeekPicker: MutableState<Boolean>,
    onClick: () -> Unit = {}
) {
    // The position in this array is the selection, so reordering it changes which index maps to
    // which string.
    val weeks: Array<String> = arrayOf("RGB", "RBG", "BRG", "BGR", "GRB", "GBR")
    // remember has no key, so the index is taken from selectLine once, on first composition, and
    // later outside changes to selectLine are not followed. For example, "GRB" gives 4, while a
    // value not in the array gives -1, and then no row shows as selected until one is tapped.
    val select = remember { mutableStateOf(weeks.indexOf(selectLine.value)) }

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {

        // Composed before the card, so it sits underneath it; tapping the dimmed area dismisses
        // without writing selectLine or calling onClick.
        Spacer(modifier = Modifier
            .fillMaxSize()
            .background(Color(0x88000000))
            .clickable {
                isShowWeekPicker.value = false
            })
        // Height is also scaled with getWidth, so the card keeps a fixed 345 by 368 ratio whatever
        // the screen height.
        Column(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .height(ResizeUtil.getInstance().getWidth(368f))
                .background(
                    Color(0xFFFFFFFF),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                )
                .pointerInput(Unit) {
                    // The loop never returns on its own and runs until the modifier leaves
                    // composition; each pass prints the type of every pointer change to standard
                    // output.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            event.changes.forEach { change ->
                                println("Event Type: ${change.type}")
                            }
                        }
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(20f),
                        top = ResizeUtil.getInstance().getWidth(20f),
                        end = ResizeUtil.getInstance().getWidth(20f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(258f))
                    .background(
                        Color(0xFFEBEBEB),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(12f))
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row closes over its own index, which is what the image click stores and
                // what the painter compares against.
                weeks.forEachIndexed { index, value ->
                    if (index != 0) {
                        // A divider goes before every row except the first, so six rows get five
                        // dividers.
                        Spacer(
                            modifier = Modifier
                                .padding(
                                    start = ResizeUtil.getInstance().getWidth(20f),
                                    end = ResizeUtil.getInstance().getWidth(20f)
                                )
                                .fillMaxWidth()
                                .height(ResizeUtil.getInstance().getWidth(1f))
                                .background(Color(0xFFBDBDBD))
                        )
                    }
                    Row(
                        modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(16f),
                                end = ResizeUtil.getInstance().getWidth(16f)
                            )
                            .height(ResizeUtil.getInstance().getWidth(43f)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = value)
                        // The weighted spacer takes the free space between the label and the
                        // image.
                        Spacer(modifier = Modifier.weight(1f))
                        // The image is picked by comparing the shared index with this row's index,
                        // so changing select recomposes every row and moves the "on" image.
                        val painter = painterResource(
                            if (select.value == index) {
                                com.ixlerio.hdylight.R.mipmap.select_on
                            } else {
                                com.ixlerio.hdylight.R.mipmap.select_off
                            }
                        )
                        // Only this 24-unit image is clickable; tapping the label or the rest of
                        // the row does nothing.
                        Image(
                            painter,
                            contentDescription = null,
                            modifier = Modifier
                                .size(ResizeUtil.getInstance().getWidth(24f))
                                .clickable {
                                    // Updates only the local index; selectLine stays unchanged
                                    // until confirm.
                                    select.value = index
                                }
                        )
                    }

                }
            }
                // Uses the same colour as the list background, so it acts as spacing rather than a
                // visible line.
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
                Row(
                    modifier = Modifier
                        .padding(ResizeUtil.getInstance().getWidth(20f)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Close hides the dialog and discards the local selection; selectLine and
                    // onClick are left alone.
                    Box(
                        modifier = Modifier
                            .padding(end = ResizeUtil.getInstance().getWidth(25f))
                            .fillMaxHeight()
                            .width(ResizeUtil.getInstance().getWidth(140f))
                            .background(
                                Color(0xFFEBEBEB),
                                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                            )
                            .clickable {
                                isShowWeekPicker.value = false
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(com.ixlerio.hdylight.R.string.close),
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
                                Color(0xFFDA24FF),
                                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
                            )
                            .clickable {
                                // getOrElse keeps the current value when select is -1, for example
                                // when selectLine started outside the list and no row was tapped,
                                // so no out-of-range lookup happens.
                                selectLine.value = weeks.getOrElse(select.value) { selectLine.value }
                                isShowWeekPicker.value = false
                                // Called last, so the callback already sees the new selectLine and
                                // the hidden flag.
                                onClick()
                            },
                        contentAlignment = Alignment.Center
                    ) {

                        Text(
                            text = stringResource(com.ixlerio.hdylight.R.string.confirm),
                            color = Color(0xFFFFFFFF),
                            fontSize = ResizeUtil.getInstance().getTextSize(20f),
                            textAlign = TextAlign.Center
                        )

                    }

                }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun LineSequencePickerDialogPreview() {
    // Seeding with "GRB" makes row index 4 appear selected in the preview.
    val selectLine = remember { mutableStateOf("GRB") }
    val isShowWeekPicker = remember { mutableStateOf(true) }
    // onClick is left at its default no-op, so confirming in the preview only updates the two
    // states.
    LineSequencePickerDialog(selectLine, isShowWeekPicker)
}
