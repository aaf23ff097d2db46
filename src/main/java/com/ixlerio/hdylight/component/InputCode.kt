/*
 * Draws a titled input row with a code text field and a button area whose look depends on an
 * integer state held by the caller. The caller owns both the text and the state: the field writes
 * edits into value, and the button moves state between 0 (get code), 1 (loading), 2 (countdown)
 * and any other value (resend). Tapping the get or resend button sets 1 and calls onClick. The
 * countdown branch ticks from 60 to 0 and then sets 3 to show resend. Nothing here leaves state 1;
 * that move has to come from outside.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 输入文本框
 *
 * @param value 输入内容
 * @param state 验证码按钮状态（0 获取，1 加载中，2 倒计时，其他 重新发送）
 * @param titleId 标题
 * @param hintId 提示
 * @param onClick 点击获取验证码
 */
@Composable
fun InputCode(
    value: MutableState<String>,
    state: MutableState<Int>,
    titleId: Int =R.string.account_number,
    hintId: Int =R.string.please_enter_a_valid_email_address,
    onClick: (String)->Unit
) {
    // 输入框标题
    Text(
        stringResource(titleId),
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(46f),
                top = ResizeUtil.getInstance().getWidth(20f)
            ),
        color = Color.White
    )
    // 输入框布局
    Row(
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(46f),
                top = ResizeUtil.getInstance().getWidth(10f)
            )
            .size(
                width = ResizeUtil.getInstance().getWidth(300f),
                height = ResizeUtil.getInstance().getWidth(60f)
            )
            .padding(ResizeUtil.getInstance().getWidth(0f)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Every edit is written straight into the caller's MutableState, so the caller can read or
        // clear the text; the field is single line with centred text.
        TextField(
            value =  value.value,
            onValueChange = {
                value.value = it
            },
            modifier = Modifier
                .size(
                    width = ResizeUtil.getInstance().getWidth(180f),
                    height = ResizeUtil.getInstance().getWidth(60f)
                ),
            textStyle = LocalTextStyle.current.copy(
                fontSize = ResizeUtil.getInstance().getTextSize(16f),
                textAlign = TextAlign.Center   //设置输入文字在输入框的位置
            ),
            placeholder = { Text(stringResource(hintId)) },
            singleLine = true,
            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f)), // 设置圆角
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color(0XFFEBEBEB),
                unfocusedContainerColor = Color(0XFFEBEBEB),
                focusedIndicatorColor = Color.Transparent, // 获取焦点时的边框颜色
                unfocusedIndicatorColor = Color.Transparent, // 未获取焦点时的边框颜色
            ),
        )
        // 获取验证码按钮
        if (state.value == 0){
            // Shown only when state is 0; this is the first request button.
            Box(
                modifier = Modifier
                    .size(
                        width = ResizeUtil.getInstance().getWidth(120f),
                        height = ResizeUtil.getInstance().getWidth(60f)
                    ).clickable {
                        // Switching to loading before calling back makes the next recomposition
                        // swap in the spinner box, which has no clickable, so repeated taps cannot
                        // fire more requests.
                        state.value = 1
                        // Notifies the caller that a code was requested; the typed text is not
                        // passed here.
                        onClick("")
                    },
                contentAlignment = Alignment.Center // 设置内容水平和垂直居中
            ) {
                // 在 Box 中显示文本
                Text(
                    text = stringResource(R.string.obtain_verification_code),
                    color = Color(0xFF3F3FDB),
                    textAlign = TextAlign.Center // 设置文本水平居中
                )
            }
        }else if (state.value == 1){
            // Loading view with no click handler; it stays until code outside this function sets
            // state.value to something other than 1.
            Box(
                modifier = Modifier
                    .size(
                        width = ResizeUtil.getInstance().getWidth(120f),
                        height = ResizeUtil.getInstance().getWidth(60f)
                    ),
                contentAlignment = Alignment.Center // 设置内容水平和垂直居中
            ) {
                // 在 Box 中显示加载进度
                CircularProgressIndicator(
                    modifier = Modifier.size(ResizeUtil.getInstance().getWidth(40f))
                )
            }
        }else if (state.value == 2){
            // The timer is remembered inside this branch only, so leaving state 2 drops it and the
            // next countdown starts again at 60.
            val timer = remember { mutableStateOf(60) }
            // This scope belongs to the state 2 branch and is cancelled when the branch leaves
            // composition, which stops the loop below.
            val coroutineScope = rememberCoroutineScope()

            // Keyed on Unit, so the effect starts once each time the branch enters composition,
            // not on every tick.
            LaunchedEffect(Unit){
                coroutineScope.launch {
                    // Stops early if state is changed away from 2; otherwise it runs 60 ticks,
                    // e.g. 60 → 59 → … → 0, about one second apart.
                    while (state.value == 2 && timer.value > 0){
                        delay(1000)
                        timer.value-=1
                    }
                    // Resets the counter so any later return to state 2 shows 60 again.
                    timer.value = 60
                    // 3 is not 0, 1 or 2, so it selects the resend button.
                    state.value = 3
                }
            }
            // Displays the remaining seconds with an S suffix, e.g. "45S", and takes no clicks
            // while counting.
            Box(
                modifier = Modifier
                    .size(
                        width = ResizeUtil.getInstance().getWidth(120f),
                        height = ResizeUtil.getInstance().getWidth(60f)
                    ),
                contentAlignment = Alignment.Center // 设置内容水平和垂直居中
            ) {
                // 在 Box 中显示文本
                Text(
                    text = "${timer.value}S",
                    color = Color.White
                )
            }
        }else{
            // Any state value other than 0, 1 or 2, including the 3 set by the countdown, lands
            // here.
            Box(
                modifier = Modifier
                    .size(
                        width = ResizeUtil.getInstance().getWidth(120f),
                        height = ResizeUtil.getInstance().getWidth(60f)
                    ).clickable {
                        // Same step as the first request: go to loading first so the button cannot
                        // be tapped twice.
                        state.value = 1
                        // Calls the same callback as the first request, so the caller cannot tell
                        // a resend from a first request by this call alone.
                        onClick("")
                    },
                contentAlignment = Alignment.Center // 设置内容水平和垂直居中
            ) {
                // 在 Box 中显示文本
                Text(
                    text = stringResource(R.string.resend),
                    color = Color(0xFF3F3FDB),
                )
            }
        }
    }
}
