/*
 * Product type entry pairing a numeric id with its name.
 */
package com.ixlerio.hdylight.retrofit

data class ProductType(
    val id: Int,
    val productTypeName: String
)
