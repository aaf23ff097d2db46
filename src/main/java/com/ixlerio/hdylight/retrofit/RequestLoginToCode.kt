/*
 * Body for loginToCode: account, code string and integer id.
 */
package com.ixlerio.hdylight.retrofit

data class RequestLoginToCode(
    val userAccount: String,
    val code: String,
    val id: Int
)
