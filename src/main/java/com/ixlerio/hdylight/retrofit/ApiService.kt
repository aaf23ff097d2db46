/*
 * Declares the Retrofit endpoints for account codes, login, registration, account removal, product
 * listings, firmware info and event upload. Every call is a suspending POST whose reply is wrapped
 * in BaseResponse. Most use Any for data, so callers must convert the payload themselves.
 */
package com.ixlerio.hdylight.retrofit

import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("user/code")
    suspend fun getCode(
        @Body request: RequestCode
    ): BaseResponse<Any>

    @POST("user/login")
    suspend fun login(
        @Body request: RequestLogin
    ): BaseResponse<Any>

    @POST("user/loginToCode")
    suspend fun loginToCode(
        @Body request: RequestLoginToCode
    ): BaseResponse<Any>

    @POST("user/register")
    suspend fun register(
        @Body request: RequestRegister
    ): BaseResponse<Any>

    @POST("user/unRegister")
    suspend fun unRegister(
        @Body request: RequestUnRegister
    ): BaseResponse<Any>

    /**
     * Sends a POST with no request body.
     */
    @POST("user/productType")
    suspend fun getProductType(): BaseResponse<Any>

    @POST("user/products")
    suspend fun getProduct(
        @Body request: RequestProduct
    ): BaseResponse<Any>

    @POST("user/last3Products")
    suspend fun getLast3Products(): BaseResponse<Any>

    @POST("user/getFirmwareInfo")
    suspend fun getFirmwareInfo(
        @Body request: RequestFirmwareInfo,
    ) : BaseResponse<Any>


    /**
     * Only endpoint typing its data, here as a String.
     */
    @POST("user/event")
    suspend fun uploadEvent(@Body request: EventRequest): BaseResponse<String>
}
