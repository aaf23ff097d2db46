/*
 * Registers an account through the API and passes a result text to onResult.
 */
package com.ixlerio.hdylight.retrofit

suspend fun registerAccount(
    userAccount: String,
    password: String,
    code: String,
    id: Int,
    onResult: (String) -> Unit
) {
    val register = RequestRegister(userAccount, password, code, id)
    val response = RetrofitClient.api.register(register)
    println("register = $response")
    // Only code 200 gives the fixed success text; any other code forwards the server's description
    // instead.
    if (response.code == 200) {
        onResult("注册成功")
    } else {
        onResult(response.description.toString())
    }
}
