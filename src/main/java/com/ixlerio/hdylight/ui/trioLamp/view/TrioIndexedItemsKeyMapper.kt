package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.internal.Lambda

// Maps a grid index to the key of the item at that index.
class TrioIndexedItemsKeyMapper(private val key: Function2<Int, Any?, Any>, private val items: Array<Any?>) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    /**
     * Unlike the list mapper, this key function also receives the index. Keys must stay unique.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
