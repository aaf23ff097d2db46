/*
 * Draws a horizontal seek bar whose filled line, round thumb and remaining track resize from a
 * 0–100 percentage held in a MutableState. Dragging on the row rewrites that state from the
 * touch's x position, clamps it and passes it to onProgress. The row then recomposes from the new
 * value, so a caller can share the same state.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil

/**
 * The default state starts at 100, a full bar, and the default callback does nothing.
 */
@Composable
fun MusicProgressView(value: MutableState<Float> = remember { mutableStateOf(100f)} ,onProgress : (Float) -> Unit  = {}) {

    Row(
        modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(16f),end = ResizeUtil.getInstance().getWidth(16f))
            .size(width = ResizeUtil.getInstance().getWidth(309f), height = ResizeUtil.getInstance().getHeight(10f))
            .pointerInput(Unit) {
                detectDragGestures { change, dragAmount ->
                    println("change = $change")
                    println("dragAmount = $dragAmount")
                    // Horizontal touch position as a percentage of the 309 track width
                    value.value = (change.position.x / ResizeUtil.getInstance().getDpToPx(309f)) * 100f
                    // Touches left of the row or past the track width give values outside 0–100,
                    // so both ends are clamped before the callback sees them.
                    if (value.value > 100f) {
                        value.value = 100f
                    }
                    if (value.value < 0f) {
                        value.value = 0f
                    }
                    onProgress.invoke(value.value)
                }

            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Filled width is the percentage of 309 minus the 10-wide thumb: at 100 it is 299, and 299
        // plus the thumb fills the whole track.
        Spacer(Modifier.width(ResizeUtil.getInstance().getWidth(309 * value.value / 100 - 10f)).height(ResizeUtil.getInstance().getWidth(1f))
            .background(Color(0xffda24ff)))
        Spacer(Modifier.size(ResizeUtil.getInstance().getWidth(10f)).background(Color(0xffda24ff), RoundedCornerShape(
            ResizeUtil.getInstance().getWidth(5f)
        )))
        // Takes whatever width the first two spacers leave, so it shrinks to nothing at 100.
        Spacer(Modifier.weight(1f).height(ResizeUtil.getInstance().getWidth(1f)).background(Color(0xff2c2a2a)))
    }
}

@Composable
@Preview
fun MusicProgressViewPreview() {
    MusicProgressView()
}
