/*
 * Turns an item-based content-type function into an index-based one by looking up items[index]; an
 * index out of range throws.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

class TrioTimeItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: Array<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
