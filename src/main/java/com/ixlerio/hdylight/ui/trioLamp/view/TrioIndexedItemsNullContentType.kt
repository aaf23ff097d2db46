package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.internal.Lambda

// Default content type for the scene grid items: always null.
class TrioIndexedItemsNullContentType(private val items: Array<Any?>) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Every grid item gets the null content type, so all items share one reuse pool.
     */
    override fun invoke(i: Int): Any? {
        val item = items[i]
        return null
    }
}
