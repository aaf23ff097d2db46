/*
 * Adds one clickable card per virtual device to a lazy list supplied by the caller. Cards come
 * from the view model's virtualDevices list, whose items serve as string resource ids for each
 * label and are handed to the activity on tap. Every size and text size goes through ResizeUtil
 * rather than fixed dp values. A tap first reports the index to the view model, then opens the
 * setting screen for that item.
 */
package com.ixlerio.hdylight.ui.scan

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * Holds no state of its own; it only reads the view model's list and forwards taps.
 */
class VirtualDevicesContent(
    private val viewModel: ScanViewModel,
    private val activity: ScanActivity
) {
    /**
     * Not composable itself: it registers items on the given LazyListScope, so call it from inside
     * a lazy list's content block.
     */
    fun invoke(lazyRow: LazyListScope) {
        lazyRow.itemsIndexed(viewModel.virtualDevices) { index, item ->
            if (index != 0) {
                Spacer(Modifier.width(ResizeUtil.getInstance().getWidth(25f)))
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start ,
                modifier = Modifier
                    .width(ResizeUtil.getInstance().getWidth(104f))
                    .height(ResizeUtil.getInstance().getWidth(80f))
                    .background(Color(0x4DDA24FF), RoundedCornerShape(
                        ResizeUtil.getInstance().getWidth(20f)))
                    .clickable {
                        // The item is looked up again by index rather than using the captured
                        // item; both match as long as the list has not changed since composition.
                        viewModel.click(index)
                        activity.startSettingActivity(viewModel.virtualDevices[index])
                    }
            ) {
                Text(
                    stringResource(item),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(17f),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(
                        top = ResizeUtil.getInstance().getWidth(5f)
                    ).fillMaxWidth()
                )
                // A fixed-size rounded box, inset 35 scaled units on each side, that centres the
                // add icon under the label.
                Box(
                    modifier = Modifier
                        .padding(
                            horizontal = ResizeUtil.getInstance().getWidth(35f)
                        )
                        .padding(
                            top = ResizeUtil.getInstance().getWidth(5f)
                        )
                        .size(
                            width = ResizeUtil.getInstance().getWidth(34f),
                            height = ResizeUtil.getInstance().getWidth(30f)
                        )
                        .background(Color(0x4DFFFFFF), RoundedCornerShape(
                            ResizeUtil.getInstance().getWidth(10f)
                        )),
                    contentAlignment = Alignment.Center
                ) {
                    // The null content description makes this icon decorative, so accessibility
                    // services skip it.
                    Image(
                        painterResource(R.mipmap.add),
                        null,
                        modifier = Modifier.size(
                            ResizeUtil.getInstance().getWidth(16f)
                        ),
                    )
                }
            }
        }
    }

}
