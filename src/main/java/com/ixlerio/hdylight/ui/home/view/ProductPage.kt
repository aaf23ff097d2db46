/*
 * Builds a product catalogue screen in Compose. It shows a title row, a strip of three product
 * pictures, and a split panel with category tabs on the left and the chosen category's products on
 * the right. Product data for three categories is built inline from string resources and handed to
 * ProductPageViewModel. The view model holds the selected tab index, the tab labels and the
 * product list shown on the right. Tab clicks go to the view model, and the panel reads its state
 * back when it recomposes. The page emits its rows without a container of its own, so the caller
 * decides how they are stacked.
 */
package com.ixlerio.hdylight.ui.home.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProductItem
import com.ixlerio.hdylight.data.Product
import com.ixlerio.hdylight.ui.home.viewModel.ProductPageViewModel
import com.ixlerio.hdylight.util.ImageUtil

/**
 * The default view model is created once per call site through remember, so it survives
 * recomposition but not removal of the page from the composition. Callers may pass their own
 * instance to share state.
 */
@Composable
fun ProductPage(model: ProductPageViewModel = remember { ProductPageViewModel() }) {
    // First category, also passed to the view model as the starting list. The name and waterproof
    // text are localised through stringResource, which is why the lists are built inside the
    // composable.
    val products1: ArrayList<Product> = arrayListOf(
        Product(
            0,
            stringResource(R.string.waterdrop_style),
            "LZ-1201000A",
            "LZ-1201000A",
            "AC100-240V",
            "Digital RGB+Warm white",
            "78 LEDS",
            "12W",
            "13*H142CM",
            stringResource(R.string.not_waterproof),
            "",
        ),
        Product(
            1,
            stringResource(R.string.xuanyuan_sword),
            "LZ-1201000B",
            "LZ-1201000B",
            "AC100-240V",
            "Digital RGB+Warm white",
            "150 LEDS",
            "12W",
            "Φ18×H142CM",
            stringResource(R.string.not_waterproof),
            "",
        ),
    )

    // Second category. Its LED count, power and length fields hold several variants in one
    // slash-separated string, matched by position: 36LEDs goes with 50FT, 72LEDs with 100FT, and
    // so on.
    val products2: ArrayList<Product> = arrayListOf(
        Product(
            2,
            stringResource(R.string.the_first_generation_of_eaves_lamps),
            "HYD-2401200A",
            "HYD-2401200A",
            "AC100-240V",
            "Digital RGB+Warm white",
            "36LEDs/72LEDs/110LEDs",
            "1.8W per LED",
            "50FT（15M）/100FT(30M)/150FT（45M）",
            "IP66",
            "",
        ), Product(
            3,
            stringResource(R.string.second_generation_eaves_lamp),
            "HYD-2401200B",
            "HYD-2401200B",
            "AC100-240V",
            "Digital RGB+IC",
            "30LEDs/60LEDs/90LEDs",
            "1.5W per LED",
            "50FT（15M）/100FT(30M)/150FT（45M）",
            "IP67",
            "",
        )
    )

    // Third category, with a single product. Its position in allProducts ties it to the third
    // loaded tab.
    val products3: ArrayList<Product> = arrayListOf(
        Product(
            2,
            stringResource(R.string.wall_lamp_four_way),
            "HYD-5501300A",
            "HYD-5501300A",
            "AC100-240V",
            "Digital RGBCW+IC",
            "140LEDs",
            "24W",
            "263MM*131MM*64.5MM",
            "IP67",
            "",
        )
    )

    // Runs on every recomposition, not just once, so the view model is handed the first category
    // each time the page redraws.
    model.init(products1)
    // Indexed by tab position: the click handler for loaded tabs picks allProducts[index], so tab
    // order must match this order.
    val allProducts = arrayOf(
        products1,
        products2,
        products3
    )
    // Title row. The weighted Spacer takes all remaining width, which keeps the title at the start
    // edge.
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = stringResource(R.string.my_product),
            modifier = Modifier.padding(
                start = ResizeUtil.getInstance().getWidth(30f),
                top = ResizeUtil.getInstance().getWidth(8f)
            ),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(20f),
            textAlign = TextAlign.Center
        )
        Spacer(
            modifier = Modifier.weight(1f)
        )
    }
    // Fixed-size picture strip. Three 114-wide images plus two 9-wide gaps give 360, which fits
    // the 361 row width set inside 16 of padding on each side.
    Row(
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(16f),
                top = ResizeUtil.getInstance().getWidth(23f),
                end = ResizeUtil.getInstance().getWidth(16f),
                bottom = ResizeUtil.getInstance().getWidth(16f)
            )
            .height(ResizeUtil.getInstance().getWidth(120f))
            .width(ResizeUtil.getInstance().getWidth(361f))
    ) {
        // For each slot, a bitmap saved in internal storage under product1 to product3 is used
        // when present. When the lookup returns null, the bundled mipmap at the same index is
        // drawn instead, so slot order must match the three resource ids below.
        arrayOf(
            ImageUtil.getInstance().getProductImageFromInternalStorage("product1"),
            ImageUtil.getInstance().getProductImageFromInternalStorage("product2"),
            ImageUtil.getInstance().getProductImageFromInternalStorage("product3")
        ).forEachIndexed { index, bitmap ->
            if (null != bitmap) {
                // Only the last slot, index 2, gets no end padding, so the gaps fall between
                // pictures and not after the last one.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            end = if (index == 2) ResizeUtil.getInstance().getWidth(0f)
                            else ResizeUtil.getInstance().getWidth(9f)
                        )
                        .size(
                            width = ResizeUtil.getInstance().getWidth(114f),
                            height = ResizeUtil.getInstance().getWidth(120f)
                        )
                )
            } else {
                // No stored image for this product, use the bundled one
                Image(
                    painter = painterResource(
                        arrayOf(
                            R.mipmap.floor_lamp_waterdrop_style,
                            R.mipmap.floor_lamp_xuan_yuan_sword,
                            R.mipmap.wall_lamp_four_way
                        )[index]
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            end = if (index == 2) ResizeUtil.getInstance().getWidth(0f)
                            else ResizeUtil.getInstance().getWidth(9f)
                        )
                        .size(
                            width = ResizeUtil.getInstance().getWidth(114f),
                            height = ResizeUtil.getInstance().getWidth(120f)
                        )
                )
            }
        }
    }

    // Lower panel filling the remaining height on a translucent grey backdrop. The 88-wide tab
    // column plus the 305-wide list add up to the 393 row width.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .width(ResizeUtil.getInstance().getWidth(393f))
            .background(Color(0x99656565))
    ) {
        // Tab column. The selected tab gets its own fill, and its neighbours round the corner
        // facing it: with tab 1 selected, tab 2 gets a rounded top end and tab 0 a rounded bottom
        // end.
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .width(ResizeUtil.getInstance().getWidth(88f))
        ) {
            // There are two tab sources. When the view model already holds label strings, those
            // are shown and a click only changes the selection. Otherwise the string resource ids
            // in listDeviceTypeLoad are shown, and a click also hands over that tab's product
            // list.
            if (model.listDeviceType.isNotEmpty()) {
                itemsIndexed(model.listDeviceType) { index, item ->
                    Box(
                        modifier = Modifier
                            .size(
                                width = ResizeUtil.getInstance().getWidth(88f),
                                height = ResizeUtil.getInstance().getWidth(82f)
                            )
                            .background(
                                color = if (model.selectDeviceType.value == index) Color(0xffffff)
                                else Color(0x80333333),
                                shape = if (model.selectDeviceType.value + 1 == index) RoundedCornerShape(
                                    topEnd = ResizeUtil.getInstance().getWidth(10f)
                                ) else if (model.selectDeviceType.value - 1 == index) RoundedCornerShape(
                                    bottomEnd = ResizeUtil.getInstance().getWidth(10f)
                                ) else RoundedCornerShape(0)
                            )
                            .clickable { model.updateListDeviceType(index) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = item,
                            color = Color(0xffffffff),
                            fontSize = ResizeUtil.getInstance().getTextSize(16f),
                            textAlign = TextAlign.Center
                        )
                    }
                    // After the last tab, a 400-high filler continues the unselected tab colour
                    // down the column. It rounds its top end only when the last tab is the
                    // selected one, following the same neighbour rule as the tabs.
                    if (model.listDeviceType.size - 1 == index) {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = ResizeUtil.getInstance().getWidth(88f),
                                    height = ResizeUtil.getInstance().getWidth(400f)
                                )
                                .background(
                                    color = Color(0x80333333),
                                    shape = if (model.selectDeviceType.value + 1 == model.listDeviceType.size) RoundedCornerShape(
                                        topEnd = ResizeUtil.getInstance().getWidth(10f)
                                    ) else RoundedCornerShape(0f)
                                )
                        )
                    }
                }
            } else {
                // Read once into a local so the item block and the last-item check use the same
                // list.
                val listDeviceTypeLoad = model.listDeviceTypeLoad
                itemsIndexed(listDeviceTypeLoad) { index, item ->
                    Box(
                        modifier = Modifier
                            .size(
                                width = ResizeUtil.getInstance().getWidth(88f),
                                height = ResizeUtil.getInstance().getWidth(82f)
                            )
                            .background(
                                color = if (model.selectDeviceType.value == index) Color(0xffffff)
                                else Color(0x80333333),
                                shape = if (model.selectDeviceType.value + 1 == index) RoundedCornerShape(
                                    topEnd = ResizeUtil.getInstance().getWidth(10f)
                                ) else if (model.selectDeviceType.value - 1 == index) RoundedCornerShape(
                                    bottomEnd = ResizeUtil.getInstance().getWidth(10f)
                                ) else RoundedCornerShape(0)
                            )
                            .clickable {
                                // Passes the category at the same position, so this handler needs
                                // index to be 0, 1 or 2 to match the three lists in allProducts.
                                model.updateListDeviceTypeLoad(index, allProducts[index])
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Items here are string resource ids, resolved to text for each tab at
                        // composition time.
                        Text(
                            text = stringResource(item),
                            color = Color(0xffffffff),
                            fontSize = ResizeUtil.getInstance().getTextSize(16f),
                            textAlign = TextAlign.Center
                        )
                    }
                    // Same filler as in the branch above, measured against the loaded list
                    // instead.
                    if (listDeviceTypeLoad.size - 1 == index) {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = ResizeUtil.getInstance().getWidth(88f),
                                    height = ResizeUtil.getInstance().getWidth(400f)
                                )
                                .background(
                                    color = Color(0x80333333),
                                    shape = if (model.selectDeviceType.value + 1 == listDeviceTypeLoad.size) RoundedCornerShape(
                                        topEnd = ResizeUtil.getInstance().getWidth(10f)
                                    ) else RoundedCornerShape(0f)
                                )
                        )
                    }
                }
            }
        }

        // Product list for the current tab, drawn from model.products each time this block
        // composes. Bottom padding keeps the last item clear of the panel edge.
        LazyColumn(
            modifier = Modifier
                .width(ResizeUtil.getInstance().getWidth(305f))
                .padding(
                    bottom = ResizeUtil.getInstance().getWidth(16f)
                )
        ) {
            // The position is unused; each product is drawn by ProductItem alone.
            itemsIndexed(model.products) { _, item ->
                ProductItem(item)
            }
        }
    }

}

/**
 * Preview for the design tool, built with the default view model.
 */
@Preview
@Composable
fun ProductPagePreview() {
    // The Column stacks the page's three rows, which ProductPage emits without a parent layout of
    // its own.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        ProductPage()
    }
}
