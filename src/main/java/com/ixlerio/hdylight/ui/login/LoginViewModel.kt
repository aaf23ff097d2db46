/*
 * Holds the login screen's Compose state and turns it into server calls. login checks consent, an
 * email-shaped account, and either a password of six or more characters or a four-character code.
 * It then calls RetrofitClient on the IO dispatcher. login's callback gets either a string
 * resource id with an empty message, or zero with the server's text; getLoginInfoId and
 * getCodeInfoId map such texts to resource ids through resultMaps. getCode stores the returned id
 * in codeId for a later code login.
 */
package com.ixlerio.hdylight.ui.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    var selectButton = mutableStateOf(0)//0:密码；1:验证码
    var account = mutableStateOf("")//账号
    var password = mutableStateOf("")//密码
    var code = mutableStateOf("")//验证码
    var codeId = mutableStateOf(0)//验证码id
    var getCodeState = mutableStateOf(0)//0:无状态；1:发送中；2:发送成功,3:发送失败
    /**
     * Keys must match reply text exactly; the lookup functions below throw on any text not added
     * in init.
     */
    var resultMaps = mutableMapOf<String, Int>()
    var loginState = mutableStateOf(0)//0:登陆,1:登录中
    var isAgreePrivacyPolicyAndUserAgreement = mutableStateOf(false)//是否同意隐私政策和用户协议
    init {
        resultMaps["登录成功"] = R.string.login_succeeded
        resultMaps["密码错误"] = R.string.password_error
        resultMaps["账号不存在"] = R.string.account_does_not_exist
        resultMaps["验证码不正确"] = R.string.the_verification_code_is_incorrect
        resultMaps["验证码已过期"] = R.string.the_verification_code_has_expired
        resultMaps["验证码不存在"] = R.string.verification_code_does_not_exist
        resultMaps["账号不存在，请先注册账号"] = R.string.the_account_does_not_exist_please_register_an_account_first
        resultMaps["验证码保存失败，请重新获取验证码"] = R.string.failed_to_save_verification_code_please_retrieve_verification_code_again
        resultMaps["验证码发送失败"] = R.string.verification_code_sending_failed
        resultMaps["已发送验证码，请注意查收"] = R.string.the_verification_code_has_been_sent_please_check_it_carefully
        resultMaps["发送请求失败"] = R.string.sending_request_failed
        resultMaps["请勾选同意隐私政策和用户协议才能进行登陆"] = R.string.agree_privacy_policy_user_agreement
    }

    fun login(onResult: (Int, String) -> Unit) {
        if (!isAgreePrivacyPolicyAndUserAgreement.value) {
            // This text is also a resultMaps key, so getLoginInfoId resolves it just as it
            // resolves server replies.
            onResult(0, "请勾选同意隐私政策和用户协议才能进行登陆")
            return
        }
        // An account counts as an email only if it contains both "@" and ".".
        if(account.value.contains("@") && account.value.contains(".")){
            if (selectButton.value == 0){
                // Only the length is checked: "abcdef" passes, while "abc12" gets the
                // six-character message.
                if(password.value.length >=6) {
                        viewModelScope.launch(Dispatchers.IO) {
                            RetrofitClient.login(account.value, password.value) {
                                if(it == "登录成功"){
                                    // The account is saved only when the reply equals the success
                                    // text exactly; any other reply is still forwarded with code
                                    // zero.
                                    SharedPreferencesUtil.getInstance().putString("userName",account.value)
                                }
                                onResult(0, it)
                            }
                        }
                    }else onResult(R.string.please_ensure_that_the_password_is_at_least_six_digits_long, "")
                }else{
                if(code.value.length == 4)
                    viewModelScope.launch(Dispatchers.IO) {
                        // codeId comes from the last getCode reply and is still 0 if none arrived.
                        RetrofitClient.loginToCode(account.value,code.value,codeId.value) {
                            if(it == "登录成功"){
                                SharedPreferencesUtil.getInstance().putString("userName",account.value)
                            }
                            onResult(0, it)
                        }
                    }
                else onResult(R.string.please_enter_the_correct_4_digit_verification_code, "")
            }
        }
        else onResult(R.string.please_enter_a_valid_email_address, "")
    }
    fun getCode(onResult: (Int) -> Unit, ) {
        if (account.value.contains("@") && account.value.contains(".")) {
            viewModelScope.launch(Dispatchers.IO) {
                RetrofitClient.getCode(account.value, 2){ id, result ->
                    codeId.value = id
                    onResult(getCodeInfoId(result))
                    if(id == 0) getCodeState.value = 3
                    else getCodeState.value = 2
                }
            }

        } else {
            getCodeState.value = 3
            onResult(R.string.please_enter_a_valid_email_address)
        }
    }

    fun loginSuccess(){
        viewModelScope.launch(Dispatchers.IO) {
            // Nothing waits on or reports the outcome of this upload.
            RetrofitClient.uploadString("登录成功：${account.value}", null)
        }
    }

    fun getLoginInfoId(fail: String): Int {
        println("fail = $fail")
        // The !! throws NullPointerException for any text missing from resultMaps, such as a
        // server message added later.
        return resultMaps[fail]!!
    }
    fun getCodeInfoId(result: String): Int {
        println("result = $result")
        return resultMaps[result]!!
    }
}
