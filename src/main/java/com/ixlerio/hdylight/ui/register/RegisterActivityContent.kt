package com.ixlerio.hdylight.ui.register

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.InputCode
import com.ixlerio.hdylight.component.InputInfo

/**
 * The register screen: the background, then the page with its title and form.
 */
@Composable
fun RegisterActivityContent(activity: RegisterActivity) {
    Image(
        painter = painterResource(R.mipmap.user_manual_bg),
        contentDescription = null,
        contentScale = ContentScale.FillBounds,
        modifier = Modifier.fillMaxSize(),
    )
    activity.RegisterPage()
}

/**
 * The form: account, password twice, verification code, the agreement box and the register
 * button. A first result argument of 0 carries a message to look up in resultMaps, any other is a
 * string resource id.
 */
@Composable
fun RegisterPageItem(index: Int, activity: RegisterActivity, viewModel: RegisterViewModel) {
    activity.ImageIcon()
    InputInfo(viewModel.account)
    InputInfo(viewModel.password, R.string.password, R.string.please_input_a_password,
        KeyboardType.Password, PasswordVisualTransformation())
    InputInfo(viewModel.confirmPassword, R.string.confirm_password, R.string.please_enter_your_password_again,
        KeyboardType.Password, PasswordVisualTransformation())
    InputCode(viewModel.code, viewModel.getCodeState, R.string.verification_code,
        R.string.please_enter_the_verification_code) {
        viewModel.getCode { activity.onToast(activity.getString(it)) }
    }
    activity.AgreementRow(viewModel)
    activity.RegisterButton(viewModel.registerState) {
        viewModel.registerState.value = 1
        viewModel.register { id, result ->
            viewModel.registerState.value = 0
            activity.onToast(activity.getString(if (id == 0) viewModel.getRegisterInfoId(result) else id))
            if (result == "注册成功") {
                viewModel.registerSuccess()
                // Back to the login screen, where the new account can sign in.
                activity.runOnUiThread { activity.toHomeActivity() }
            }
        }
    }
}
