/*
 * Body for getProduct, which sends only a product type name.
 */
package com.ixlerio.hdylight.retrofit

data class RequestProduct(
    val productTypeName: String
)
