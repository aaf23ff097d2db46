/*
 * Immutable value holder pairing an integer id with an account string, compared field by field.
 */
package com.ixlerio.hdylight.retrofit

data class ResponseCode(
    val id: Int,
    val userAccount: String
)
