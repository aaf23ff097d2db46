package com.ixlerio.hdylight.retrofit

import android.util.Log

import com.google.gson.Gson

import com.ixlerio.hdylight.data.Product
import com.ixlerio.hdylight.util.ImageUtil
import com.ixlerio.hdylight.util.SharedPreferencesUtil

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl("http://server.example:8080/light_war/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }


    suspend fun getProductType() {
        withContext(Dispatchers.IO) {
            val baseResponse = api.getProductType()
            println("baseResponse = ${baseResponse.data}")

            if (baseResponse.code == 200) {
                getLast3Product()
                // Raw JSON of every entry, joined with "///"
                var str = ""
                Gson().toJsonTree(baseResponse.data).asJsonArray.forEach {
                    str += "///" + it
                    val productType = Gson().fromJson(it, ProductType::class.java)
                    getProduct(productType.productTypeName)
                }
                SharedPreferencesUtil.getInstance().putString("productType", str)
            }
        }
    }

    suspend fun getProduct(type: String) {
        withContext(Dispatchers.IO) {
            val baseResponse = api.getProduct(RequestProduct(type))
            println("baseResponse = $baseResponse")
            if (baseResponse.code == 200) {
                var str = ""
                Gson().toJsonTree(baseResponse.data).asJsonArray.forEach {
                    str += "///" + it
                    val parseData = Gson().fromJson(it, Product::class.java)
                    ImageUtil.getInstance().loadImage(parseData.imageName, parseData.model)
                }
                SharedPreferencesUtil.getInstance().putString(type, str)
            }
        }
    }

    suspend fun getLast3Product() {
        withContext(Dispatchers.IO) {
            val baseResponse = api.getLast3Products()
            println("baseResponse = $baseResponse")
            if (baseResponse.code == 200) {
                Gson().toJsonTree(baseResponse.data).asJsonArray.forEachIndexed { index, it ->
                    val parseData = Gson().fromJson(it, Product::class.java)
                    ImageUtil.getInstance().loadImage(parseData.imageName, "product${index + 1}")
                }
            }
        }
    }

    suspend fun login(
        userAccount: String,
        password: String,
        onResult: (String) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            val request = RequestLogin(
                userAccount = userAccount,
                password = password
            )

            val baseResponse = api.login(request)

            println("login = $baseResponse")

            if (baseResponse.code == 200) {
                onResult("登录成功")
            } else {
                onResult((baseResponse.description.toString()))
            }
        }
    }

    suspend fun loginToCode(
        userAccount: String,
        code: String,
        id: Int,
        onResult: (String) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            val request = RequestLoginToCode(
                userAccount = userAccount,
                code = code,
                id = id
            )

            val baseResponse = api.loginToCode(request)

            println("login = $baseResponse")

            if (baseResponse.code == 200) {
                onResult("登录成功")
            } else {
                onResult((baseResponse.description.toString()))
            }
        }
    }

    suspend fun getCode(
        userAccount: String, userType: Int,
        onResult: (id: Int, str: String) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            val request = RequestCode(
                userType = userType,
                userAccount = userAccount
            )
            val baseResponse = api.getCode(request)
            println("login = $baseResponse")
            if (baseResponse.code == 200) {
                val codeBean =
                    Gson().fromJson(baseResponse.data.toString(), ResponseCode::class.java)
                onResult(codeBean.id, "已发送验证码，请注意查收")
            } else {
                onResult(0, baseResponse.description.toString())
            }
        }
    }

    /**
     * 获取指定型号的固件信息
     *
     * @param name 固件名称
     * @param firmwareInfo 解析成功后写入固件信息
     */
    suspend fun getFirmwareInfo(name: String, firmwareInfo: Ref.ObjectRef<ResponseFirmwareInfo>) {
        withContext(Dispatchers.IO) {
            val request = RequestFirmwareInfo(name)
            val baseResponse = api.getFirmwareInfo(request)
            println("getFirmwareInfo = $baseResponse")
            if (baseResponse.code == 200) {
                baseResponse.data?.let {
                    try {
                        val jsonStr = Gson().toJson(it)
                        Log.d("FirmwareParse", "待解析json:$jsonStr")
                        firmwareInfo.element = Gson().fromJson(jsonStr, ResponseFirmwareInfo::class.java)
                        Log.d("FirmwareParse", "固件信息解析成功")
                    } catch (e: Exception) {
                        Log.e("FirmwareParse", "固件信息解析失败", e)
                    }
                } ?: Log.w("FirmwareParse", "baseResponse.data 为空")
            } else {
                println("getFirmwareInfo ${baseResponse.message}")
            }
        }
    }
}
