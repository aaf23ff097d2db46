package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.internal.Lambda

// Maps a list index to the content type of the item at that index.
class TrioItemsContentTypeMapper(private val contentType: Function1<Any?, Any?>, private val items: Array<Any?>) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    /**
     * Items with equal content types can reuse each other's composition, and i must be in range.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
