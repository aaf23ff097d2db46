/*
 * Body for unRegister, sending the same account and password pair as login.
 */
package com.ixlerio.hdylight.retrofit

data class RequestUnRegister(
    val userAccount: String,
    val password: String
)
