/*
 * Shows a white label above a single-line, centred text field for one piece of account input, and
 * keeps the typed text in a caller-owned MutableState. Both children are emitted without a
 * wrapping layout, so the caller's Column, Row or Box decides how they stack. Every padding, size,
 * corner radius and font size goes through ResizeUtil, so both children scale the same way.
 */
package com.ixlerio.hdylight.component

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Title and hint are string resource ids resolved at composition. The keyboard type and visual
 * transformation are passed straight to the field, so a caller can ask for a numeric keypad or
 * masked input.
 */
@Composable
fun InputInfo(
    state: MutableState<String>,
    @StringRes titleId: Int = R.string.account_number,
    @StringRes hintId: Int = R.string.please_enter_a_valid_email_address,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // Uses the same start padding as the field below, so the label and the field line up on the
    // left.
    Text(
        modifier = Modifier.padding(
            start = ResizeUtil.getInstance().getWidth(46f),
            top = ResizeUtil.getInstance().getWidth(20f)
        ),
        text = stringResource(titleId),
        color = Color.White
    )
    // Every edit replaces state.value with the full new text, unfiltered, including an empty
    // string. Container colours match and the indicators are transparent, so focus does not change
    // the field's look.
    TextField(
        modifier = Modifier.padding(
            start = ResizeUtil.getInstance().getWidth(46f),
            top = ResizeUtil.getInstance().getWidth(10f)
        ).size(
            ResizeUtil.getInstance().getWidth(300f),
            ResizeUtil.getInstance().getWidth(60f)
        ),
        value = state.value,
        onValueChange = {
            state.value = it
        },
        enabled = true,
        readOnly = false,
        textStyle = LocalTextStyle.current.copy(
            fontSize = ResizeUtil.getInstance().getTextSize(16f ),
            textAlign = TextAlign.Center
        ),
        placeholder = {
            Text(
                text = stringResource(hintId)
            )
        },
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(
            ResizeUtil.getInstance().getWidth(10f)
        ),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color(0xFFEBEBEB),
            unfocusedContainerColor = Color(0xFFEBEBEB),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}
