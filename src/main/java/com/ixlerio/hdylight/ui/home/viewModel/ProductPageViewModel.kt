/*
 * Holds the device-type tabs, the selected tab index and the product list as Compose state. init()
 * loads the types from ProductUtil and shows the first type's products, or shows the caller's list
 * when there are no types. The two update methods then replace the shown products when the tab
 * changes.
 */
package com.ixlerio.hdylight.ui.home.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.Product
import com.ixlerio.hdylight.util.ProductUtil

class ProductPageViewModel : ViewModel() {

    var listDeviceType: MutableList<String> = mutableStateListOf()
    var products: MutableList<Product> = mutableStateListOf()

    var listDeviceTypeLoad = mutableListOf(
        R.string.floor_lamp,
        R.string.eave_lamp,
        R.string.wall_lamp
    )

    var selectDeviceType = mutableStateOf(0)


    fun init(list: ArrayList<Product>) {
        listDeviceType.clear()
        listDeviceType.addAll(ProductUtil.getProductType())

        // With at least one type, the products for index 0 are loaded.
        if (listDeviceType.size > 0) {
            products.clear()
            products.addAll(ProductUtil.getProducts(listDeviceType.get(0)))
        } else {
            listDeviceType.clear()
            products.clear()
            products.addAll(list)
        }
    }

    /**
     * index must be within listDeviceType, or get() throws.
     */
    fun updateListDeviceType(index: Int) {
        products.clear()
        selectDeviceType.value = index
        products.addAll(ProductUtil.getProducts(listDeviceType.get(index)))
    }

    /**
     * Sets the tab index but shows the caller's list instead of querying ProductUtil.
     */
    fun updateListDeviceTypeLoad(index: Int, list: ArrayList<Product>) {
        products.clear()
        selectDeviceType.value = index
        products.addAll(list)
    }
}
