/*
 * Maps a numeric index to the content type of the item at that index; an index outside the array
 * throws.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

class TrioItemsContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: Array<Any?>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return invoke((p1 as Number).toInt())
    }

    fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
