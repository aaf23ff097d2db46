/*
 * Maps product image names to mipmap resources, and rebuilds product-type and product lists from
 * strings kept through SharedPreferencesUtil. Each stored list is JSON objects joined by "///".
 * Every piece is parsed with Gson and empty pieces are skipped.
 */
package com.ixlerio.hdylight.util

import com.google.gson.Gson
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.Product
import com.ixlerio.hdylight.retrofit.ProductType

class ProductUtil {
    companion object {
        /**
         * Any name not listed falls back to the same image as LZ-1201000A.
         */
        fun getProductImageId(imageName: String): Int {
            when (imageName) {
                "LZ-1201000A" -> {
                    return R.mipmap.floor_lamp_waterdrop_style
                }

                "LZ-1201000B" -> {
                    return R.mipmap.floor_lamp_xuan_yuan_sword
                }

                "HYD-2401200A" -> {
                    return R.mipmap.the_first_generation_of_eaves_lamps
                }

                "HYD-2401200B" -> {
                    return R.mipmap.second_generation_eaves_lamp
                }

                "HYD-5501300A" -> {
                    return R.mipmap.wall_lamp_four_way
                }

                else -> {
                    return R.mipmap.floor_lamp_waterdrop_style
                }
            }
        }
        fun getProductType(): List<String> {
            var productTypeList: MutableList<String> = ArrayList()
            var list: String =
                SharedPreferencesUtil.getInstance().getString("productType")
            // An empty stored string gives an empty list. Example: "{a}///{b}///" splits into
            // three pieces, and the trailing empty one is skipped, leaving two names. A malformed
            // piece makes Gson throw out of this method.
            if (list != "") {
                val split: List<String> = list.split("///")
                for (i in split.indices) {
                    if (split[i] == "") {
                        continue
                    }
                    val productType: ProductType =
                        Gson().fromJson(split[i], ProductType::class.java)
                    productTypeList.add(productType.productTypeName)
                }
            }
            return productTypeList
        }
        fun getProducts(type: String): List<Product> {
            var productTypeList: MutableList<Product> = ArrayList()
            // The type string itself is the preferences key, so each type's products sit under
            // their own entry.
            var list: String =
                SharedPreferencesUtil.getInstance().getString(type)
            if (list != "") {
                val split: List<String> = list.split("///")
                for (i in split.indices) {
                    if (split[i] == "") {
                        continue
                    }
                    val product: Product =
                        Gson().fromJson(split[i], Product::class.java)
                    productTypeList.add(product)
                }
            }
            return productTypeList
        }
    }
}
