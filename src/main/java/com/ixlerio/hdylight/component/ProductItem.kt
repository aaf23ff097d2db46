/*
 * Draws one product card as a Compose column: a header row with the product picture, name and
 * model, then a dotted divider, then spec lines, each made by joining a localized label with a
 * Product field. Every dimension is scaled through ResizeUtil.instance, with getWidth for sizes
 * and spacing and getTextSize for fonts. The picture comes from internal storage by model through
 * ImageUtil when one is saved there, and otherwise from a bundled resource picked by imageName
 * through ProductUtil. The card always ends with a 20-unit bottom gap, after the waterproof line
 * or in its place.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.Product
import com.ixlerio.hdylight.util.ImageUtil
import com.ixlerio.hdylight.util.ProductUtil

/**
 * The default product lets the preview call this with no arguments.
 */
@Composable
fun ProductItem(product: Product = Product(
    0,
    "水滴款",
    "LZ-1201000A",
    "LZ-1201000A",
    "AC100-240V",
    "Digital RGB+Warm white",
    "78LEDS",
    "12W",
    "13*H142CM",
    "不防水",
    "")
) {
    // Padding is given only for start, top and end, so there is no bottom padding. Because padding
    // comes before width and background, the 273-unit width and the rounded background cover only
    // the area inside the padding.
    Column(
        modifier = Modifier
            .padding(ResizeUtil.instance.getWidth(16f), ResizeUtil.instance.getWidth(16f), ResizeUtil.instance.getWidth(16f))
            .width(ResizeUtil.instance.getWidth(273f))
            .fillMaxHeight()
            .background(Color(0x574F6099), shape = RoundedCornerShape(ResizeUtil.instance.getWidth(20f))
            )
    ) {
        Row(
            modifier = Modifier
                .padding(ResizeUtil.instance.getWidth(10f))
                .height(ResizeUtil.instance.getWidth(120f))
        ) {
            // This lookup runs each time the card composes. A null result means no stored image
            // for this model and selects the resource branch.
            val productImage = ImageUtil.instance.getProductImageFromInternalStorage(product.model)
            if (productImage != null) {
                // 使用内部存储中保存的图片
                Image(
                    bitmap = productImage.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(ResizeUtil.instance.getWidth(120f))
                )
            } else {
                // 使用资源图片
                Image(
                    painter = painterResource(ProductUtil.getProductImageId(product.imageName)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(ResizeUtil.instance.getWidth(120f))
                )
            }
            // fillMaxSize takes the space left in the 120-unit row beside the image, and centering
            // keeps name and model vertically level with the picture.
            Column(
                modifier = Modifier
                    .padding(start = ResizeUtil.instance.getWidth(10f))
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center
            ) {
                Text(text = product.name, color = Color(0xEEF3FFFF), fontSize = ResizeUtil.instance.getTextSize(17f))
                Spacer(modifier = Modifier.height(ResizeUtil.instance.getWidth(10f)))
                Text(
                    text = product.model,
                    color = Color(0xEEF3FFFF),
                    fontSize = ResizeUtil.instance.getTextSize(14f)
                )
            }
        }
        Row {
            // 0..91 step 3 gives 0, 3, … 90, which is 31 dashes. index is not used. Each dash
            // takes 9 scaled units: a 3-unit dash plus 3 units of padding on each side.
            for (index in 0..91 step 3) {
                // Padding comes before width and background, so only the 3x1 core is painted black
                // and the padding shows as gaps.
                Spacer(
                    modifier = Modifier
                        .padding(start = ResizeUtil.instance.getWidth(3f), end = ResizeUtil.instance.getWidth(3f))
                        .width(ResizeUtil.instance.getWidth(3f))
                        .background(Color.Black)
                        .height(ResizeUtil.instance.getWidth(1f))
                )
            }
        }
        // No separator is added between label and value here, so any colon or space must come from
        // the string resource.
        Text(
            text = stringResource(R.string.input_voltage) + product.inputVoltage,
            modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f), top = ResizeUtil.instance.getWidth(5f), end = ResizeUtil.instance.getWidth(10f)),
            color = Color(0xFFEEF3FF),
            fontSize = ResizeUtil.instance.getTextSize(14f)
        )
        Text(
            text = stringResource(R.string.light_source_color) + product.sourceColor,
            modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f), top = ResizeUtil.instance.getWidth(5f), end = ResizeUtil.instance.getWidth(10f)),
            color = Color(0xFFEEF3FF),
            fontSize = ResizeUtil.instance.getTextSize(14f)
        )
        // This label is paired with sourceNumber. For the default product it shows "78LEDS".
        Text(
            text = stringResource(R.string.maximum_lumens) + product.sourceNumber,
            modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f), top = ResizeUtil.instance.getWidth(5f), end = ResizeUtil.instance.getWidth(10f)),
            color = Color(0xFFEEF3FF),
            fontSize = ResizeUtil.instance.getTextSize(14f)
        )
        Text(
            text = stringResource(R.string.power) + product.power,
            modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f), top = ResizeUtil.instance.getWidth(5f), end = ResizeUtil.instance.getWidth(10f)),
            color = Color(0xFFEEF3FF),
            fontSize = ResizeUtil.instance.getTextSize(14f)
        )
        Text(
            text = stringResource(R.string.product_size) + product.productSize,
            modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f), top = ResizeUtil.instance.getWidth(5f), end = ResizeUtil.instance.getWidth(10f)),
            color = Color(0xFFEEF3FF),
            fontSize = ResizeUtil.instance.getTextSize(14f)
        )
        // A null or empty grade or "IP20" hides the line. The spacer's 20 units match the text
        // branch's bottom padding, so the card ends with the same gap in both cases.
        if (product.waterproofGrade == null || product.waterproofGrade == "" || product.waterproofGrade == "IP20") {
            Spacer(modifier = Modifier.height(ResizeUtil.instance.getWidth(20f)))
        } else {
            Text(
                text = stringResource(R.string.waterproof_grade) + product.waterproofGrade,
                modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10f), top = ResizeUtil.instance.getWidth(5f), end = ResizeUtil.instance.getWidth(10f), bottom = ResizeUtil.instance.getWidth(20f)),
                color = Color(0xFFEEF3FF),
                fontSize = ResizeUtil.instance.getTextSize(14f)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ProductItemPreView() {
    // The preview takes the stored-image branch only if an image is saved for model "LZ-1201000A".
    // Otherwise it uses the resource path.
    ProductItem()
}
