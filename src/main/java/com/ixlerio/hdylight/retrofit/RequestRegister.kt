/*
 * Body for register: account, password, code and integer id together.
 */
package com.ixlerio.hdylight.retrofit

data class RequestRegister(
    val userAccount: String,
    val password: String,
    val code: String,
    val id: Int
)
