/*
 * Body for the password login endpoint: account plus password.
 */
package com.ixlerio.hdylight.retrofit

data class RequestLogin(
    val userAccount: String,
    val password: String
)
