package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.internal.Lambda

// Maps a list index to the key of the item at that index.
class TrioItemsKeyMapper(private val key: Function1<Any?, Any>, private val items: Array<Any?>) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    /**
     * Each item's key must be unique within the list, and i must be a valid index.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
