/*
 * Shows a battery-info alert over the screen only while isShow is true. It reads the power level
 * and the remaining days, hours and minutes from SconcesLampViewModel's state flows, so the text
 * updates whenever those flows change. The whole screen is dimmed and a white panel is pinned to
 * the bottom, holding a title, the level and a remaining-time line. Tapping the close icon calls
 * viewModel.updateIsShowPowerLevelInfo(false), but this composable hides itself only when the
 * caller passes false back as isShow.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.sconcesLamp.SconcesLampViewModel

/**
 * Every size goes through w(), so the layout is written in design units that ResizeUtil scales to
 * the screen width.
 */
@Composable
fun SconcesPowerLevelAlert(isShow: Boolean, viewModel: SconcesLampViewModel) {
    // 按屏幕宽度缩放尺寸
    fun w(value: Float): Dp = ResizeUtil.instance.getWidth(value)

    // Returning before the collectAsState calls means the flows are collected only while the alert
    // is visible.
    if (!isShow) return

    // Each delegated read takes the flow's current value, and an emission recomposes the alert.
    val powerLevelValue by viewModel.powerLevelValue.collectAsState()
    val powerDay by viewModel.powerDay.collectAsState()
    val powerHour by viewModel.powerHour.collectAsState()
    val powerMinute by viewModel.powerMinute.collectAsState()
    val powerLevelBackgroundColor by viewModel.powerLevelBackgroundColor.collectAsState()

    // The Spacer with weight 1f fills whatever height is left after the fixed 368-unit panel,
    // which pushes the panel to the bottom. Inside the panel, the rounded white box covers units 0
    // to 100 and the plain white box starts at 80. That overlap hides the rounded lower corners,
    // so only the top corners look rounded.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 顶部占位视图
        Spacer(modifier = Modifier.weight(1f))

        // 弹窗视图
        Box(
            modifier = Modifier
                .size(width = w(393f), height = w(368f)),
            contentAlignment = Alignment.TopStart
        ) {
            /* 顶部圆角背景 */
            Box(
                modifier = Modifier
                    .padding(bottom = w(268f))
                    .padding(top = w(0f))
                    .size(width = w(393f), height = w(100f))
                    .background(Color.White, RoundedCornerShape(w(20f)))
            )

            /* 下方背景 */
            Box(
                modifier = Modifier
                    .padding(top = w(80f))
                    .padding(bottom = w(0f))
                    .size(width = w(393f), height = w(308f))
                    .background(Color.White)
            )

            /* 文本内容 */
            Column(modifier = Modifier
                .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {
                // A 56-unit title row, with the battery_info text centered in it.
                Box(
                    modifier = Modifier
                        .height(w(56f))
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Font sizes are scaled through ResizeUtil.getTextSize, the same way the
                    // layout sizes are scaled.
                    Text(
                        text = stringResource(id = R.string.battery_info),
                        color = Color(0xFF333333),
                        fontSize = ResizeUtil.instance.getTextSize(20f)
                    )
                }

                // A one-unit grey divider between the title and the level.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(w(1f))
                    .background(Color(0xFFE5E5E5)))

                // The level is printed as the raw value through a string template, with no unit or
                // formatting added, so 75 shows as "75".
                Box(modifier = Modifier
                    .padding(top = w(30f))
                    .height(w(84f))
                    .fillMaxWidth(),
                    contentAlignment = Alignment.Center) {
                    Text(
                        text = "$powerLevelValue",
                        color = Color.Black,
                        fontSize = ResizeUtil.instance.getTextSize(60f),
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // The 40-unit vertical padding adds space above and below the 148-unit text area,
                // and the horizontal padding keeps long text 20 units from the edges.
                Box(modifier = Modifier
                    .padding(vertical = w(40f))
                    .padding(horizontal = w(20f))
                    .height(w(148f))
                    .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Day, hour and minute are passed in that order, so the format resource's
                    // placeholders must expect them in the same order.
                    Text(
                        text = stringResource(R.string.battery_remaining_time_format, powerDay, powerHour, powerMinute),
                        color = Color.Black,
                        fontSize = ResizeUtil.instance.getTextSize(20f),
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            /* 关闭按钮 */
            Box(
                modifier = Modifier
                    .padding(start = w(334f))
                    .padding(end = w(19f))
                    .padding(top = w(8f))
                    .padding(bottom = w(320f))
                    .size(width = w(40f), height = w(40f))
                    .clickable { viewModel.updateIsShowPowerLevelInfo(false) },
                contentAlignment = Alignment.TopStart
            ) {
                // The paddings on the enclosing box place this 40-unit icon in the top-right
                // corner. Across, 334 + 40 + 19 = 393, and down, 8 + 40 + 320 = 368, which matches
                // the panel size.
                Image(
                    painter = painterResource(id = R.mipmap.back_close_icon),
                    contentDescription = null,
                    modifier = Modifier.size(w(40f))
                )
            }
        }
    }
}

/**
 * The preview builds a fresh SconcesLampViewModel, so it shows whatever initial values that view
 * model's flows hold.
 */
@Preview(showBackground = true)
@Composable
fun SconcesPowerLevelAlertPreview() {
    SconcesPowerLevelAlert(isShow = true, viewModel = SconcesLampViewModel())
}
