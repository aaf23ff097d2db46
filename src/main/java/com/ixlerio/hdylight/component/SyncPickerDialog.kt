/*
 * Draws a modal over its whole parent: a dimmed layer that closes on tap and, centred on it, a
 * white card with a title, a divider and two buttons. isShow is the only shared state, and this
 * code only ever sets it to false. Whether the dialog is on screen is decided by whatever composes
 * it, since nothing here reads the flag.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Asks before turning multi-lamp sync on, in the form of PointPickerDialog: the backdrop and Close
 * only hide it, Confirm hides it and runs onClick.
 */
@Composable
fun SyncPickerDialog(
    isShow: MutableState<Boolean>,
    onClick: () -> Unit = {},
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Drawn first, under the card. A tap on this dim layer outside the card closes the dialog.
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x88000000))
                .clickable {
                    isShow.value = false
                }
        )
        // Title 56 + divider 1 leaves 88 for the button row.
        Column(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(345f))
                .height(ResizeUtil.getInstance().getWidth(145f))
                .background(Color.White, RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f)))
                .pointerInput(Unit) {
                    // The endless read loop gives the card its own pointer handler. A tap inside
                    // the card then hits the card instead of falling through to the closing
                    // backdrop. The loop ends only when the pointerInput block is cancelled as the
                    // card leaves the composition.
                    awaitPointerEventScope {
                        while (true) {
                            awaitPointerEvent()
                        }
                    }
                }
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(56f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.sync),
                    color = Color(0xFF333333),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFFEBEBEB))
            )
            // There are 20 units of padding on every side. The 345-wide card less 40 leaves 305,
            // which the two 140 buttons and the 25 gap fill exactly. The 88 height less 40 leaves
            // 48 for the buttons' fillMaxHeight.
            Row(modifier = Modifier.padding(ResizeUtil.getInstance().getWidth(20f))) {
                Box(
                    modifier = Modifier
                        .padding(end = ResizeUtil.getInstance().getWidth(25f))
                        .fillMaxHeight()
                        .width(ResizeUtil.getInstance().getWidth(140f))
                        .background(Color(0xFFEBEBEB), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f)))
                        .clickable {
                            // Close only hides the dialog; onClick is not run.
                            isShow.value = false
                        },
                    contentAlignment = Alignment.Center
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
                        .background(Color(0xFFDA24FF), RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f)))
                        .clickable {
                            isShow.value = false
                            // Called after the flag is cleared, so if onClick sets isShow again,
                            // that value is the one that stays.
                            onClick()
                        },
                    contentAlignment = Alignment.Center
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
