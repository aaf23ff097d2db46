/*
 * Draws a battery-info card at the bottom of the screen, over a half-transparent black cover,
 * using five state flows from SafetyLampViewModel. Visibility comes only from isShow. The close
 * icon just calls updateIsShowPowerLevelInfo(false) on the view model. Every size goes through w()
 * or ResizeUtil text sizing, so the 393-wide design scales with screen width.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.unit.Dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.safetyLamp.SafetyLampViewModel

@Composable
fun SafetyPowerLevelAlert(
    isShow:Boolean,
    viewModel: SafetyLampViewModel
) {
    // 按屏幕宽度换算尺寸
    fun w(value: Float): Dp = ResizeUtil.instance.getWidth(value)

    // This return comes before the collectAsState calls, so no flow is collected while the alert
    // is hidden.
    if (!isShow) return

    // Each collected flow recomposes the card whenever it emits a new value.
    val powerLevel by viewModel.powerLevelValue.collectAsState()
    val isCharging by viewModel.isCharging.collectAsState()
    val powerHour by viewModel.powerHour.collectAsState()
    val powerMinute by viewModel.powerMinute.collectAsState()
    val backgroundColor by viewModel.powerLevelBackgroundColor.collectAsState()
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black.copy(alpha = 0.5f)),



        ) {
            // The weight-1 spacer takes all leftover height, which pushes the 368-tall card to the
            // bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))
            // Box children stack in declaration order. The body starts at 80 and covers rows 80 to
            // 100 of the 100-tall header, so only the header's top corners look rounded.
            Box(modifier = Modifier
                .size(w(393f), w(368f))  ){

                //头部区域
                Box(modifier = Modifier
                    .padding(bottom = w(268f))
                    .padding(top = w(0f))
                    .size(w(393f),w(100f))
                    .background(Color.White, shape = RoundedCornerShape(w(20f))))

                //主体区域
                Box(modifier = Modifier
                    .padding(top = w(80f))
                    .padding(bottom = w(0f))
                    .size(w(393f),w(308f))
                    .background(Color.White)
                )


                // Heights add up to 56 + 1 + (30+84) + (30+28) + (30+60+40) = 359, which fits
                // inside the 368-tall card.
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(modifier =Modifier.height(w(56f)).fillMaxWidth(), contentAlignment = androidx.compose.ui.Alignment.Center){
                        //标题
                        Text(
                        text =stringResource(R.string.battery_info),
                        color = Color(0xFF333333),
                        fontSize =  ResizeUtil.instance.getTextSize(20f)

                    )
                    }
                    Spacer(modifier = Modifier.fillMaxWidth().height(w(1f)).background(Color(0xFFE5E5E5)))
                    //电池电量
                    Box(modifier = Modifier
                        .padding(top = w(30f))
                        .height(w(84f)).fillMaxWidth(),    contentAlignment = androidx.compose.ui.Alignment.Center,){
                        // The raw level number is shown as it is, with no unit or formatting.
                        Text(text =(powerLevel).toString(),
                            color = Color(0xFF000000),
                            fontSize =ResizeUtil.instance.getTextSize(60f),
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    //剩余时间
                    Box(modifier = Modifier
                        .padding(top = w(30f))
                        .height(w(28f)).fillMaxWidth(),    contentAlignment = androidx.compose.ui.Alignment.Center,){
                        // powerHour and powerMinute fill the format arguments of
                        // battery_remaining_time in that order.
                        Text(
                            text =stringResource(R.string.battery_remaining_time,powerHour,powerMinute),
                            color = Color(0xFF000000),
                            fontSize = ResizeUtil.instance.getTextSize(20f),
                            fontWeight = FontWeight.SemiBold

                        )
                    }

                    //充电状态和背景色

                    val chargingStatus = if (isCharging) R.string.charging else R.string.not_charging
                    // The pill color comes from the view model, separate from isCharging, which
                    // only picks the label text.
                    Box(
                        modifier = Modifier
                            .padding(top = w(30f))
                            .padding(bottom = w(40f))
                            .size(w(313f), w(60f))
                            .background(backgroundColor, shape = RoundedCornerShape(w(30f))),
                        contentAlignment = androidx.compose.ui.Alignment.Center
                    )
                    {
                        Text(
                            text =stringResource(chargingStatus),
                            color = Color(0xFFFFFFFF),
                            fontSize =  ResizeUtil.instance.getTextSize(20f),
                            fontWeight = FontWeight.Normal
                        )
                    }
                }

                //关闭按钮
                Box(modifier = Modifier
                    .padding(start = w(334f))
                    .padding(end = w(19f))
                    .padding(top = w(8f))
                    .padding(bottom = w(320f))
                    .size(w(40f), w(40f))
                    .clickable {
                        // Only the view model flag is changed here; the card disappears only when
                        // the caller passes isShow as false.
                        viewModel.updateIsShowPowerLevelInfo(false)
                    }) {
                    // The paddings place the icon at the card's top right: 334 + 40 + 19 = 393
                    // across and 8 + 40 + 320 = 368 down. Because it is declared last, it draws
                    // above the column.
                    Image(painter = painterResource(id = R.mipmap.back_close_icon),
                        contentDescription = null,
                        modifier = Modifier.size(w(40f)))
                }

        }

    }
}

@Composable
fun SafetyPowerLevelAlertPreview() {
    // This renders the visible state with a newly built view model, so it shows that model's
    // initial flow values.
    SafetyPowerLevelAlert(true,viewModel = SafetyLampViewModel())
}
