/*
 * Holds the registration form's Compose state and checks it before calling RetrofitClient for a
 * verification code or a new account. getCode stores the number it gets back in codeId, which
 * register later sends along with the typed code, so getCode has to succeed before register is
 * used. Results go back through callbacks as either a string resource id or, from register, a zero
 * plus a message string that getRegisterInfoId maps to a resource through resultMaps.
 */
package com.ixlerio.hdylight.ui.register

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterViewModel : ViewModel() {

    var account: MutableState<String> = mutableStateOf("")    // 账号
    var password: MutableState<String> = mutableStateOf("")
    var confirmPassword: MutableState<String> = mutableStateOf("")    // 再次输入密码

    var code: MutableState<String> = mutableStateOf("")   // 验证码
    var codeId: MutableState<Int> = mutableStateOf(0)   // 验证码发送id
    var getCodeState: MutableState<Int> = mutableStateOf(0)    // 0-未发送，2-发送成功，3-发送失败

    /**
     * Maps exact message strings to string resources; both lookup methods below need every message
     * they receive to be a key here.
     */
    var resultMaps: MutableMap<String, Int> = mutableMapOf<String, Int>().apply {
        put("注册成功", R.string.registered_successfully)
        put("验证码已过期", R.string.the_verification_code_has_expired)
        put("账户创建失败", R.string.account_creation_failed)
        put("账户已存在", R.string.the_account_already_exists)
        put("验证码不正确", R.string.the_verification_code_is_incorrect)
        put("请先获取验证码", R.string.please_obtain_the_verification_code_first)
        put("账号不存在，请先注册账号", R.string.the_account_does_not_exist_please_register_an_account_first)
        put("验证码保存失败，请重新获取验证码", R.string.failed_to_save_verification_code_please_retrieve_verification_code_again)
        put("发送请求失败", R.string.sending_request_failed)
        put("已发送验证码，请注意查收", R.string.the_verification_code_has_been_sent_please_check_it_carefully)
        put("验证码发送失败", R.string.verification_code_sending_failed)
        put("请勾选同意隐私政策和用户协议才能进行注册", R.string.agree_privacy_policy_user_agreement_register)
    }

    var registerState: MutableState<Int> = mutableStateOf(0)   // 注册状态

    var isAgreePrivacyPolicyAndUserAgreement: MutableState<Boolean> = mutableStateOf(false)    // 是否同意隐私政策和用户协议

    /**
     * A rough email check, containing both "@" and ".", runs first; if it fails, no request is
     * made and the state goes straight to 3. Otherwise the callback gets the resource id mapped
     * from the returned message.
     */
    fun getCode(onResult: (Int) -> Unit) {
        if (account.value.contains("@") && account.value.contains(".")) {
            viewModelScope.launch(Dispatchers.IO) {
                RetrofitClient.getCode(
                    account.value,
                    1
                ) { isSuccess, result ->
                    codeId.value = isSuccess
                    val info = getCodeInfoId(result)
                    onResult(info)
                    if (isSuccess == 0) {
                        getCodeState.value = 3
                    } else {
                        getCodeState.value = 2
                    }
                }
            }
        } else {
            getCodeState.value = 3
            onResult(R.string.please_enter_a_valid_email_address)
        }
    }

    /**
     * Checks run in this order: agreement, email shape, both passwords at least 6 characters,
     * passwords equal, code exactly 4 characters. The first failure reports its resource id with
     * an empty string; for example, "abc12" twice gets the at-least-six message even though the
     * two match.
     */
    fun register(onResult: (Int, String) -> Unit) {
        if (!isAgreePrivacyPolicyAndUserAgreement.value) {
            onResult(0, "请勾选同意隐私政策和用户协议才能进行注册")
            return
        }
        if (account.value.contains("@") && account.value.contains(".")) {
            if (password.value.length >= 6 && confirmPassword.value.length >= 6) {
                if (password.value == confirmPassword.value) {
                    if (code.value.length == 4) {
                        viewModelScope.launch(Dispatchers.IO) {
                            RetrofitClient.register(
                                account.value,
                                password.value,
                                code.value,
                                codeId.value
                            ) {
                                // A zero id tells the caller the string is a raw message to look
                                // up with getRegisterInfoId, as in the agreement case above.
                                onResult(0, it)
                            }
                        }
                    } else {
                        onResult(R.string.please_enter_the_correct_4_digit_verification_code, "")
                    }
                } else {
                    onResult(R.string.the_two_passwords_are_different, "")
                }
            } else {
                onResult(R.string.please_ensure_that_the_password_is_at_least_six_digits_long, "")
            }
        } else {
            onResult(R.string.please_enter_a_valid_email_address, "")
        }
    }

    fun registerSuccess() {
        viewModelScope.launch(Dispatchers.IO) {
            // Sends a text line naming the registered account, with null as the second argument.
            RetrofitClient.uploadString("注册账户：${account.value}", null)
        }
    }

    fun getRegisterInfoId(fail: String): Int {
        println("fail = $fail")
        // A message missing from resultMaps makes !! throw a NullPointerException.
        return resultMaps[fail]!!
    }

    fun getCodeInfoId(result: String): Int {
        println("result = $result")
        return resultMaps[result]!!
    }
}
