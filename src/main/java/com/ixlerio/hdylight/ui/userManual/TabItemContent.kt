/*
 * Draws the text part of the selected user-manual page: a centered title, a centered description,
 * and one row for each entry of that page's text list, with an icon beside each text. Every array
 * is indexed by the value in selectPageIndex, which the page actions share. So pageTitles,
 * pageInfos, pagesTexts and pagesIcons must hold one entry per page in the same order. Sizes,
 * paddings and font sizes all go through ResizeUtil, so they scale the same way.
 */
package com.ixlerio.hdylight.ui.userManual

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.ixlerio.common.util.ResizeUtil
import kotlin.jvm.internal.Ref

/**
 * pagesTexts[p] and pagesIcons[p] are parallel lists: the i-th text is drawn beside the i-th icon.
 */
class TabItemContent(
    val items: Array<*>,
    val pageTitles: Array<String>,
    val selectPageIndex: Ref.ObjectRef<MutableState<Int>>,
    val pageInfos: Array<String>,
    val pagesTexts: Array<Array<String>>,
    val pagesIcons: Array<Array<Int>>
) {
    // Title, description and the icon/text rows of the currently selected page
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Reading the shared state's value during composition means a page change redraws this
        // title.
        Text(
            text = pageTitles[selectPageIndex.element.value],
            modifier = Modifier
                .padding(ResizeUtil.getInstance().getWidth(20f))
                .fillMaxWidth(),
            color = Color(0xFFEEF3FF),
            fontSize = ResizeUtil.getInstance().getTextSize(16f),
            textAlign = TextAlign.Center
        )
        // This text has side and bottom padding but no top padding, so it sits directly under the
        // padded title.
        Text(
            text = pageInfos[selectPageIndex.element.value],
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(20f),
                    end = ResizeUtil.getInstance().getWidth(20f),
                    bottom = ResizeUtil.getInstance().getWidth(15f)
                )
                .fillMaxWidth(),
            color = Color(0xFFEEF3FF),
            fontSize = ResizeUtil.getInstance().getTextSize(16f),
            textAlign = TextAlign.Center
        )
        // The loop runs over the texts only, so each page's icon list needs at least as many
        // entries. For example, if page 1 has texts [a, b], it uses pagesIcons[1][0] and
        // pagesIcons[1][1] and ignores any further icons.
        for ((i, s) in pagesTexts[selectPageIndex.element.value].withIndex()) {
            Row(
                modifier = Modifier.padding(
                    start = ResizeUtil.getInstance().getWidth(12f),
                    end = ResizeUtil.getInstance().getWidth(12f),
                    bottom = ResizeUtil.getInstance().getWidth(10f)
                ),
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Image(
                        painter = painterResource(pagesIcons[selectPageIndex.element.value][i]),
                        contentDescription = null,
                        modifier = Modifier.size(ResizeUtil.getInstance().getWidth(32f))
                    )
                    Text(
                        text = s,
                        modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(10f)),
                        color = Color(0xFFEEF3FF),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                }
            )
        }
    }
}
