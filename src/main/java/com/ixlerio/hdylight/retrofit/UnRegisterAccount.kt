/*
 * Unregisters an account through the API and passes the outcome text to onResult.
 */
package com.ixlerio.hdylight.retrofit

suspend fun unRegisterAccount(
    userAccount: String,
    password: String,
    onResult: (String) -> Unit
) {
    val register = RequestUnRegister(userAccount, password)
    val response = RetrofitClient.api.unRegister(register)
    println("register = $response")
    if (response.code == 200) {
        onResult(response.data.toString())
    } else {
        // Codes other than 200 report the message and description joined by a colon; code 200
        // reports data instead.
        onResult("${response.message}:${response.description}")
    }
}
