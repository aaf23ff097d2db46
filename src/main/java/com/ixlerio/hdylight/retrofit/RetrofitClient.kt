/*
 * Wraps a lazily built Retrofit ApiService in suspend calls that each switch to Dispatchers.IO and
 * either cache results, load images or report back through callbacks. Product loading is a chain:
 * getProductType first runs getLast3Product, then awaits getProduct for each returned type in
 * turn, and each step stores raw JSON in SharedPreferences and asks ImageUtil to fetch images.
 * Login and code requests pass a fixed success text or the server description to onResult, which
 * runs on the IO thread. Firmware checks retry the request through RetryIO, parse the device and
 * target versions, and return the newer version only when it is higher.
 */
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
            .baseUrl(url("https://server.example:8080/light_war/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * An address the code names, with its scheme, host and port replaced by the system property
     * hdylight.server (e.g. http://127.0.0.1:8080) when that is set.
     */
    fun url(address: String): String =
        System.getProperty("hdylight.server")?.let { address.replaceFirst(Regex("^\\w+://[^/]+"), it) } ?: address

    // 国家/地区代码 => 中文名称
    val countryMap: Map<String, String> = mapOf(
        "AD" to "安道尔", "AE" to "阿联酋", "AF" to "阿富汗",
        "AG" to "安提瓜和巴布达", "AI" to "安圭拉",
        "AL" to "阿尔巴尼亚", "AM" to "亚美尼亚",
        "AO" to "安哥拉", "AQ" to "南极洲",
        "AR" to "阿根廷", "AS" to "美属萨摩亚",
        "AT" to "奥地利", "AU" to "澳大利亚",
        "AW" to "阿鲁巴", "AZ" to "阿塞拜疆",
        "BA" to "波黑", "BB" to "巴巴多斯",
        "BD" to "孟加拉", "BE" to "比利时",
        "BF" to "布基纳法索", "BG" to "保加利亚",
        "BH" to "巴林", "BI" to "布隆迪",
        "BJ" to "贝宁", "BM" to "百慕大",
        "BN" to "文莱", "BO" to "玻利维亚",
        "BR" to "巴西", "BS" to "巴哈马",
        "BT" to "不丹", "BW" to "博茨瓦纳",
        "BY" to "白俄罗斯", "BZ" to "伯利兹",
        "CA" to "加拿大", "CH" to "瑞士",
        "CL" to "智利", "CN" to "中国",
        "CO" to "哥伦比亚", "CR" to "哥斯达黎加",
        "CU" to "古巴", "CV" to "佛得角",
        "CY" to "塞浦路斯", "CZ" to "捷克",
        "DE" to "德国", "DJ" to "吉布提",
        "DK" to "丹麦", "DM" to "多米尼克",
        "DO" to "多米尼加", "DZ" to "阿尔及利亚",
        "EC" to "厄瓜多尔", "EE" to "爱沙尼亚",
        "EG" to "埃及", "ER" to "厄立特里亚",
        "ES" to "西班牙", "ET" to "埃塞俄比亚",
        "FI" to "芬兰", "FJ" to "斐济", "FR" to "法国",
        "GA" to "加蓬", "GB" to "英国",
        "GD" to "格林纳达", "GE" to "格鲁吉亚",
        "GH" to "加纳", "GM" to "冈比亚",
        "GN" to "几内亚", "GQ" to "赤道几内亚",
        "GR" to "希腊", "GT" to "危地马拉",
        "GW" to "几内亚比绍", "GY" to "圭亚那",
        "HK" to "中国香港", "HN" to "洪都拉斯",
        "HR" to "克罗地亚", "HT" to "海地",
        "HU" to "匈牙利", "ID" to "印尼",
        "IE" to "爱尔兰", "IL" to "以色列",
        "IN" to "印度", "IQ" to "伊拉克",
        "IR" to "伊朗", "IS" to "冰岛",
        "IT" to "意大利", "JM" to "牙买加",
        "JO" to "约旦", "JP" to "日本",
        "KE" to "肯尼亚", "KG" to "吉尔吉斯斯坦",
        "KH" to "柬埔寨", "KI" to "基里巴斯",
        "KM" to "科摩罗", "KN" to "圣基茨和尼维斯",
        "KP" to "朝鲜", "KR" to "韩国",
        "KW" to "科威特", "KY" to "开曼群岛",
        "KZ" to "哈萨克斯坦", "LA" to "老挝",
        "LB" to "黎巴嫩", "LC" to "圣卢西亚",
        "LI" to "列支敦士登", "LK" to "斯里兰卡",
        "LR" to "利比里亚", "LS" to "莱索托",
        "LT" to "立陶宛", "LU" to "卢森堡",
        "LV" to "拉脱维亚", "LY" to "利比亚",
        "MA" to "摩洛哥", "MC" to "摩纳哥",
        "MD" to "摩尔多瓦", "ME" to "黑山",
        "MG" to "马达加斯加", "MH" to "马绍尔群岛",
        "MK" to "北马其顿", "ML" to "马里",
        "MM" to "缅甸", "MN" to "蒙古",
        "MO" to "中国澳门", "MP" to "北马里亚纳",
        "MR" to "毛里塔尼亚", "MT" to "马耳他",
        "MU" to "毛里求斯", "MV" to "马尔代夫",
        "MW" to "马拉维", "MX" to "墨西哥",
        "MY" to "马来西亚", "MZ" to "莫桑比克",
        "NA" to "纳米比亚", "NC" to "新喀里多尼亚",
        "NE" to "尼日尔", "NG" to "尼日利亚",
        "NI" to "尼加拉瓜", "NL" to "荷兰",
        "NO" to "挪威", "NP" to "尼泊尔",
        "NR" to "瑙鲁", "NZ" to "新西兰",
        "OM" to "阿曼", "PA" to "巴拿马",
        "PE" to "秘鲁", "PG" to "巴布亚新几内亚",
        "PH" to "菲律宾", "PK" to "巴基斯坦",
        "PL" to "波兰", "PR" to "波多黎各",
        "PT" to "葡萄牙", "PW" to "帕劳",
        "PY" to "巴拉圭", "QA" to "卡塔尔",
        "RO" to "罗马尼亚", "RS" to "塞尔维亚",
        "RU" to "俄罗斯", "RW" to "卢旺达",
        "SA" to "沙特阿拉伯", "SB" to "所罗门群岛",
        "SC" to "塞舌尔", "SD" to "苏丹",
        "SE" to "瑞典", "SG" to "新加坡",
        "SI" to "斯洛文尼亚", "SK" to "斯洛伐克",
        "SL" to "塞拉利昂", "SM" to "圣马力诺",
        "SN" to "塞内加尔", "SO" to "索马里",
        "SR" to "苏里南", "SS" to "南苏丹",
        "ST" to "圣多美和普林西比",
        "SV" to "萨尔瓦多", "SY" to "叙利亚",
        "SZ" to "斯威士兰", "TD" to "乍得",
        "TG" to "多哥", "TH" to "泰国",
        "TJ" to "塔吉克斯坦", "TL" to "东帝汶",
        "TM" to "土库曼斯坦", "TN" to "突尼斯",
        "TO" to "汤加", "TR" to "土耳其",
        "TT" to "特立尼达和多巴哥",
        "TW" to "中国台湾", "TZ" to "坦桑尼亚",
        "UA" to "乌克兰", "UG" to "乌干达",
        "US" to "美国", "UY" to "乌拉圭",
        "UZ" to "乌兹别克斯坦", "VA" to "梵蒂冈",
        "VC" to "圣文森特和格林纳丁斯",
        "VE" to "委内瑞拉", "VN" to "越南",
        "VU" to "瓦努阿图", "WS" to "萨摩亚",
        "YE" to "也门", "ZA" to "南非",
        "ZM" to "赞比亚", "ZW" to "津巴布韦",
        "Unknown" to "未知"
    )


    /**
     * Only a 200 code leads anywhere; any other code leaves every cached entry as it was. The
     * calls run one after another, so this returns only after the last-products images and every
     * per-type fetch have finished.
     */
    suspend fun getProductType() {
        withContext(Dispatchers.IO) {
            val baseResponse = api.getProductType()
            println("baseResponse = ${baseResponse.data}")

            if (baseResponse.code == 200) {
                getLast3Product()
                // Raw JSON of every entry, joined with "///"
                var str = ""
                // Gson's asJsonArray throws if data is not a JSON array, and that exception
                // reaches the caller. Each entry is kept as raw JSON with a leading separator, so
                // two types give "///{...}///{...}".
                Gson().toJsonTree(baseResponse.data).asJsonArray.forEach {
                    str += "///" + it
                    val productType = Gson().fromJson(it, ProductType::class.java)
                    getProduct(productType.productTypeName)
                }
                // Written only after every getProduct call has completed, so a failure in one of
                // them stops the type list from being saved.
                SharedPreferencesUtil.getInstance().putString("productType", str)
            }
        }
    }

    /**
     * Caches the product list under the type string itself as the key, in the same "///"-prefixed
     * form that getProductType uses, and requests each product's image under its model.
     */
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

    /**
     * Image names come from the position in the response: the first entry is saved as product1,
     * the second as product2, and so on, for as many entries as the server returns.
     */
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

    /**
     * Any code other than 200 hands the server description to the callback; a null description
     * arrives as the text "null". Network exceptions from api.login are not caught here.
     */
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

    /**
     * Follows the same result rule as login, but sends a code and an Int id in place of a
     * password.
     */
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

    /**
     * On success the id comes from parsing data's string form as ResponseCode; on failure the
     * callback gets id 0 together with the server description.
     */
    suspend fun getCode(
        userAccount: String, userType: Int,
        onResult: (id: Int, str: String) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            val request = RequestCode(
                useType = userType,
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
        // ref.element is set only when the code is 200, data is present and parsing succeeds. In
        // every other case it keeps its previous value, so a fresh ref stays null.
        withContext(Dispatchers.IO) {
            val request = RequestFirmwareInfo(name)
            val baseResponse = api.getFirmwareInfo(request)
            println("getFirmwareInfo = $baseResponse")
            if (baseResponse.code == 200) {
                baseResponse.data?.let {
                    try {
                        // Data comes back already deserialized into a generic form, so it is
                        // written back to JSON and read again to get a typed ResponseFirmwareInfo.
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

    /**
     * Errors thrown by RetryIO are printed and not rethrown, so the caller cannot tell whether the
     * upload succeeded.
     */
    suspend fun uploadString(event: String,mac: String?) {
        try {
            withContext(Dispatchers.IO) {

                val maxRetry: Int = 5
                val insectRetry: Int = 1000
                RetryIO.request(maxRetry, insectRetry){

                    // Fully qualified so that the package-level uploadString is called; an
                    // unqualified name would resolve to this member and call itself.
                    com.ixlerio.hdylight.retrofit.uploadString(event,mac)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * If RetryIO throws, the callback gets a fixed failure text, possibly after registerAccount
     * has already called it.
     */
    suspend fun register(userAccount: String,password: String,code: String,id:Int,onResult: (String) -> Unit) {
        try {
            withContext(Dispatchers.IO) {
                val maxRetry: Int = 8
                val insectRetry: Int = 5000
                RetryIO.request(maxRetry, insectRetry){

                    registerAccount(userAccount,password,code,id,onResult)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onResult("发送请求失败") // 出错时返回错误信息
        }
    }


    /**
     * Follows the same error path as register, and password defaults to an empty string.
     */
    suspend fun unRegister(userAccount: String,password: String="",onResult: (String) -> Unit) {
        try {
            withContext(Dispatchers.IO) {
                val maxRetry: Int = 8
                val insectRetry: Int = 5000
                RetryIO.request(maxRetry, insectRetry){

                    unRegisterAccount(userAccount,password,onResult)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onResult("发送请求失败") // 出错时返回错误信息
        }
    }






    /**
     * Returns null when RetryIO throws, and also when the last attempt's result was null.
     */
    suspend fun getFirmwareInfo(name: String) : ResponseFirmwareInfo?{
        var firmwareInfo: ResponseFirmwareInfo? =null
        try {
            withContext(Dispatchers.IO) {
                val maxRetry :Int = 5
                val insectRetry : Int = 1000
                firmwareInfo = RetryIO.request(maxRetry,insectRetry){
                    // A new ref is made for each attempt, so a value from an earlier attempt
                    // cannot be returned; element stays null unless the server answered 200 and
                    // parsing succeeded.
                    Ref.ObjectRef<ResponseFirmwareInfo>().also { getFirmwareInfo(name, it) }.element
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            println("getFirmwareInfo 访问失败")
        }
        return firmwareInfo
    }





        /**
         * 解析设备版本号
         * 示例：HYD08 => (0,8)
         * HYD11 => (1,1)
         */
        fun getVersionFromModel(model:String): Pair<Int,Int>? {
            // Reads only the two characters after the prefix: HYD115 gives (1,1), while HYD1A and
            // HYD0 give null.
            if (!model.startsWith("HYD") || model.length < 5) return null
            val version=model.substring(3,5).toIntOrNull()?:return null
            return (version / 10) to (version % 10)
        }

        //解析目标版本号 示例：V2.8 => (2,8)
        fun parseVVersion(ver:String): Pair<Int,Int>? {
            // Drops the first character whatever it is, so V2.8 gives (2,8). 2.8 becomes .8, whose
            // empty first part fails toIntOrNull and gives null. V2.8.1 has three parts and also
            // gives null.
            val nums=ver.drop(1).split(".")
            if(nums.size!=2) return null
            val major = nums[0].toIntOrNull()?:return null
            val minor = nums[1].toIntOrNull()?:return null
            return major to minor
        }

        /**
         * 版本比较
         */
        fun canOTAAbility(model : String, targetVersionStr: String): Boolean {
            // A device name that does not start with HYD fails here, so no update is offered for
            // it.
            val devVer = getVersionFromModel(model)
            if(devVer==null){
                Log.e("OTA_CHECK","❌版本解析失败")
                return false
            }
            val targetVer = parseVVersion(targetVersionStr)
            if(targetVer ==null){
                Log.e("OTA_CHECK","❌版本解析失败")
                return false
            }
            val(devMajor , devMinor)=devVer
            val (tarMajor, tarMinor)=targetVer

            // Newer only when the target major is higher, or the majors match and the target minor
            // is higher. For device HYD08, which is (0,8), target V1.0 is allowed; V0.8 and V0.7
            // are not.
            val allow = if (tarMajor>devMajor) true else tarMajor==devMajor && tarMinor>devMinor
            Log.d("OTA_CHECK","✅Release OTA校验:" +
                    "设备版本${devMajor}.${devMinor}," +
                    "目标版本${tarMajor}.${tarMinor}," +
                    "允许=${allow}")
            return allow
        }

        /***
         *如果需要升级  返回升级版本
         */
        suspend fun isHasNewFirmware(deviceName:String) : String? {
            // Uses only the first space-separated token. If it contains -02, the type is the text
            // after the first -02, so ABC-02XY gives XY. Otherwise it is the text between the
            // first and second dash, so ABC-DEF-G gives DEF. A token with no dash throws
            // IndexOutOfBoundsException.
            val fixType =if(deviceName.split(" ")[0].contains("-02")) (deviceName.split(" ")[0].split("-02")[1]) else (deviceName.split(" ")[0].split("-")[1])
            val firmwareInfo : ResponseFirmwareInfo? = getFirmwareInfo(fixType)

            // A null firmware result counts as not newer, so the method returns null.
            val isOtaVersion =firmwareInfo?.let { canOTAAbility(deviceName , it.version) } ?: false // 判断版本是否高于当前设备

            return if(isOtaVersion) firmwareInfo?.version else null

        }
    }
