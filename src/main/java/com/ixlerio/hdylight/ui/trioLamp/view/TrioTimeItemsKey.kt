/*
 * Turns an item-based key function into an index-based one, returning the key for items[index].
 */
package com.ixlerio.hdylight.ui.trioLamp.view

class TrioTimeItemsKey(
    private val key: (item: Any?) -> Any?,
    private val items: Array<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
