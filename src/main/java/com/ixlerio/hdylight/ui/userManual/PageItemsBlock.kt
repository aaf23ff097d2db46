/*
 * Builds a lazy list with one item that draws the image of the selected page. It reads the index
 * from the same shared holder that the next and previous page actions write to. Because the index
 * is read inside the item content, a page change redraws the image.
 */
package com.ixlerio.hdylight.ui.userManual

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.ixlerio.common.util.ResizeUtil
import kotlin.jvm.internal.Ref

internal class PageItemsBlock(
    val pages: Array<Int>,
    val selectPageIndex: Ref.ObjectRef<MutableState<Int>>,
) : Function1<LazyListScope, Unit> {
    override operator fun invoke(listScope: LazyListScope) {
        // A single item that shows the image of the currently selected page
        listScope.items(
            count = 1,
            key = null,
            contentType = ItemContentType(DefaultItemType, arrayOf(0)),
            itemContent = { it ->
                Image(
                    painter = painterResource(pages[selectPageIndex.element.value]),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f)))
                        .width(ResizeUtil.getInstance().getWidth(168f)),
                    contentScale = ContentScale.FillWidth
                )
            }
        )
    }
}
