/*
 * Body for getCode, sending the account and an integer useType.
 */
package com.ixlerio.hdylight.retrofit

data class RequestCode(
    val userAccount: String,
    val useType: Int
)
