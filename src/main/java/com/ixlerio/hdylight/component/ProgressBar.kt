/*
 * Shows a value out of 100 as the filled share of a rounded track, with an icon before it. The
 * progress state is shared by every path that changes the value: the step buttons write it here,
 * and the same MutableState goes to the drag handlers, so any write redraws the fill on the next
 * composition. A caller can pass its own state to read or set the value from outside. Otherwise a
 * remembered state starting at 50 is used.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Horizontal 0..100 bar with an icon at its start. A drag reports "change" for every step and then
 * "onDragEnd" or "onDragCancel" with the last value. isShowButton adds a reduce and an add button
 * that move the value by 1 and report it as "onDragEnd".
 */
@Composable
fun ProgressBar(
    startPadding: Dp = ResizeUtil.getInstance().getWidth(16f),
    topPadding: Dp = ResizeUtil.getInstance().getWidth(16f),
    endPadding: Dp = ResizeUtil.getInstance().getWidth(16f),
    bottomPadding: Dp = ResizeUtil.getInstance().getWidth(16f),
    icon: Int = R.mipmap.brightness_icon,
    progress: MutableState<Int> = remember { mutableStateOf(50) },
    isShowButton: Boolean = false,
    onProgress: (String, Int) -> Unit
) {
    // The row is a fixed 44 scaled units high, and its children are centred in it. The track takes
    // the full height and, through weight(1f), all the width the icon and buttons leave.
    Row(
        modifier = Modifier
            .padding(startPadding, topPadding, endPadding, bottomPadding)
            .fillMaxWidth()
            .height(ResizeUtil.getInstance().getWidth(44f)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Decorative only: with a null contentDescription, accessibility services skip it. The 10
        // of end padding spaces it from the next element.
        Image(
            painter = painterResource(icon), contentDescription = null,
            modifier = Modifier
                .padding(end = ResizeUtil.getInstance().getWidth(10f))
                .size(ResizeUtil.getInstance().getWidth(24f))
        )
        if (isShowButton) {
            ProgressStepButton(R.mipmap.reduce) {
                // Clamped at the bottom: at 0 a tap keeps the value at 0 and still reports it.
                progress.value = (progress.value - 1).coerceAtLeast(0)
                onProgress("onDragEnd", progress.value)
            }
        }
        // The whole track takes the drag; ProgressBarChange turns the touch position into 0..100.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(Color(0xFF2C2A2A), RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f)))
                .pointerInput(progress) {
                    // Keyed on progress, so the detector restarts when a different state object is
                    // passed, and the handlers then hold the same state that is drawn. `this`
                    // hands the pointer-input scope to ProgressBarChange.
                    detectDragGestures(
                        onDragEnd = ProgressBarDragEnd(onProgress, progress),
                        onDragCancel = ProgressBarDragCancel(onProgress, progress),
                        onDrag = ProgressBarChange(false, progress, this, onProgress)
                    )
                }
        ) {
            // The fill's width is progress/100 of the track, clamped for drawing only. A value of
            // 50 fills half, 130 fills the whole track and -5 draws nothing, while the stored
            // value stays as it is.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress.value.coerceIn(0, 100) / 100f)
                    .background(Color(0xFFDA24FF), RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f)))
            )
        }
        if (isShowButton) {
            ProgressStepButton(R.mipmap.add) {
                // Clamped at the top: at 100 a tap keeps the value at 100 and reports it again.
                progress.value = (progress.value + 1).coerceAtMost(100)
                onProgress("onDragEnd", progress.value)
            }
        }
    }
}

/**
 * Gives both step buttons the same look: a 24-unit icon with 5 units on each side that runs
 * onClick when tapped.
 */
@Composable
private fun ProgressStepButton(icon: Int, onClick: () -> Unit) {
    Image(
        painter = painterResource(icon), contentDescription = null,
        modifier = Modifier
            .padding(horizontal = ResizeUtil.getInstance().getWidth(5f))
            .size(ResizeUtil.getInstance().getWidth(24f))
            .clickable { onClick() }
    )
}

@Preview
@Composable
fun ProgressBarPreview() {
    ProgressBar(onProgress = ProgressBarPreviewCallback)
}
