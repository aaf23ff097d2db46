/*
 * Draws a dimmed full-screen overlay with a centred white dialog where the user picks one of ten
 * sensitivity levels. The chosen row is kept as a zero-based index in remembered state, seeded
 * from sensitivityLevel. Tapping a row only moves the check mark. Confirm calls onDismiss and then
 * onConfirm with that index, while close calls only onDismiss. Row labels are string keys resolved
 * to resource ids by getStringResId, and every size goes through ResizeUtil.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * sensitivityLevel is used directly as the starting row index, so the default 5 puts the check on
 * the sixth entry, "sensitivity_gear_6". A value outside 0..9 matches no row, so no check is shown
 * until a row is tapped; confirming without tapping passes that value back unchanged.
 */
@Composable
fun SelectSensitivityLevelAlert(
    isShow: MutableState<Boolean>,
    sensitivityLevel: Int = 5,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit,
){
    // Order matters because a key's position becomes the reported index: "sensitivity_gear_1" is
    // index 0, so the index is always the gear number minus one.
    val list = listOf("sensitivity_gear_1","sensitivity_gear_2","sensitivity_gear_3","sensitivity_gear_4","sensitivity_gear_5","sensitivity_gear_6","sensitivity_gear_7","sensitivity_gear_8","sensitivity_gear_9","sensitivity_gear_10")
    // The state is remembered without keys, so it survives recomposition. A later change to
    // sensitivityLevel while the dialog stays composed does not reset the selection.
    val selectIndex = remember { mutableStateOf(sensitivityLevel) }
    // No click handler is attached to the overlay, so tapping the dimmed area outside the dialog
    // never calls onDismiss.
    Box(
        modifier = Modifier
            .fillMaxSize()     // 填充整个空间
            .background(Color.Black.copy(alpha = 0.5f)) // 设置背景颜色
    )
    {
        // The height is scaled with getWidth as well as the width, so the dialog keeps its 345:469
        // proportion on any screen width.
        Column (
            modifier = Modifier
                .width(ResizeUtil.instance.getWidth(345F))
                .height(ResizeUtil.instance.getWidth(469F))
                .background(Color.White, RoundedCornerShape(ResizeUtil.instance.getWidth(20F)))
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally    ){
            Box(
                modifier = Modifier
                    .height(ResizeUtil.instance.getWidth(50F)),
                contentAlignment = Alignment.Center
            ){
                // The title is looked up by key rather than by R.string directly; an unknown key
                // would silently show the gear 1 label.
                Text(
                    text = stringResource(getStringResId("sensitivity_gear_select")),
                    color = Color.Black,
                    fontSize = ResizeUtil.instance.getTextSize(20F),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            // A one-unit grey rule spanning the full dialog width separates the title from the
            // options.
            Box(
                modifier = Modifier
                    .width(ResizeUtil.instance.getWidth(345F))
                    .height(ResizeUtil.instance.getWidth(1F))
                    .background(Color(0xFFBDBDBD))
            )
            //选项
            Column (
                modifier = Modifier
                    .padding(top = ResizeUtil.instance.getWidth(10F))
                    .width(ResizeUtil.instance.getWidth(305F))
                    .height(ResizeUtil.instance.getWidth(309F))
                    .background(Color(0xFFEBEBEB),RoundedCornerShape(12.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // The options column height fits the list exactly: ten rows × 30 plus nine
                // dividers × 1 gives 309. Adding a key to the list would push the last row past
                // the fixed column height.
                list.forEachIndexed { index, item ->
                    // 每一行选项
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(ResizeUtil.instance.getWidth(30F))
                            .clickable {
                                // Only the local index changes here; neither callback runs until a
                                // button is pressed.
                                selectIndex.value = index
                            }
                            .padding(horizontal = ResizeUtil.instance.getWidth(16F)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier.height(ResizeUtil.instance.getWidth(30F)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(getStringResId(item)),
                                color = Color.Black,
                            )
                        }
                        // The weighted spacer takes all leftover row width, pushing the check icon
                        // to the right edge.
                        Spacer(modifier = Modifier.weight(1F))
                        // Comparing each row against the single state value means at most one row
                        // shows the check. Writing a new index recomposes the rows and moves the
                        // check mark.
                        if (index == selectIndex.value) {
                            Image(
                                painter = painterResource(id = R.drawable.baseline_check_24),
                                contentDescription = "check",
                                modifier = Modifier.size(ResizeUtil.instance.getWidth(18F)),
                                colorFilter = ColorFilter.tint(Color(0xFF000000))
                            )
                        }
                    }
                    // Dividers go only between rows, so ten rows get nine dividers, which the 309
                    // height already counts.
                    if (index != list.lastIndex) {
                        Box(
                            modifier = Modifier
                                .width(ResizeUtil.instance.getWidth(305F))
                                .height(ResizeUtil.instance.getWidth(1F))
                                .background(Color(0xFFBDBDBD))
                        )
                    }
                }
            }
            // This rule separates the options block from the buttons and adds its own 10-unit top
            // gap.
            Box(
                modifier = Modifier
                    .padding(top = ResizeUtil.instance.getWidth(10F))
                    .width(ResizeUtil.instance.getWidth(345F))
                    .height(ResizeUtil.instance.getWidth(1F))
                    .background(Color(0xFFBDBDBD))
            )
            Row(
                modifier = Modifier
                    .padding(ResizeUtil.instance.getWidth(20F))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ){
                // The end padding comes after the width, so this button's visible body is 115 wide
                // out of 140. That leaves a 25-unit gap before the confirm button.
                Button(
                    modifier = Modifier
                        .width(ResizeUtil.instance.getWidth(140F))
                        .height(ResizeUtil.instance.getWidth(50F))
                        .padding(end = ResizeUtil.instance.getWidth(25F))
                    ,
                    onClick = onDismiss,
                    shape = RoundedCornerShape(ResizeUtil.instance.getWidth(36F)),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFEBEBEB),
                        contentColor = Color(0xFF333333),)
                ) {
                    Text(text = stringResource(id = R.string.close), fontSize = ResizeUtil.instance.getTextSize(16F))
                }
                // onDismiss runs before onConfirm, both synchronously in the same click. onConfirm
                // gets the zero-based index, so tapping the "sensitivity_gear_3" row and
                // confirming sends 2.
                Button(
                    modifier = Modifier
                        .width(ResizeUtil.instance.getWidth(140F))
                        .height(ResizeUtil.instance.getWidth(50F))
                    ,
                    onClick = {
                        onDismiss()
                        onConfirm(selectIndex.value)
                    },
                    shape = RoundedCornerShape(ResizeUtil.instance.getWidth(36F)),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFDA24FF),
                        contentColor = Color.White,)
                ) {
                    Text(text = stringResource(id = R.string.confirm), fontSize = ResizeUtil.instance.getTextSize(16F))
                }
            }
        }
    }
}

/**
 * Maps a string key to its R.string id. Any key not listed falls back to the gear 1 label instead
 * of failing, so a mistyped key shows a wrong label rather than crashing.
 */
fun getStringResId(key: String): Int {
    return when (key) {
        "sensitivity_gear_select" -> R.string.sensitivity_gear_select
        "close" -> R.string.close
        "confirm" -> R.string.confirm
        "sensitivity_gear_1" -> R.string.sensitivity_gear_1
        "sensitivity_gear_2" -> R.string.sensitivity_gear_2
        "sensitivity_gear_3" -> R.string.sensitivity_gear_3
        "sensitivity_gear_4" -> R.string.sensitivity_gear_4
        "sensitivity_gear_5" -> R.string.sensitivity_gear_5
        "sensitivity_gear_6" -> R.string.sensitivity_gear_6
        "sensitivity_gear_7" -> R.string.sensitivity_gear_7
        "sensitivity_gear_8" -> R.string.sensitivity_gear_8
        "sensitivity_gear_9" -> R.string.sensitivity_gear_9
        "sensitivity_gear_10" -> R.string.sensitivity_gear_10
        else -> R.string.sensitivity_gear_1
    }
}

@Preview(showBackground = false, showSystemUi = true)
@Composable
fun DemoPage() {
    val isShow = remember { mutableStateOf(true) }
}
