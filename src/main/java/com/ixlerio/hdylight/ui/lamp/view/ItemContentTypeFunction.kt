/*
 * Adapts a per-item content-type lambda to index lookup by applying it to the item at that index
 * of the captured array.
 */
package com.ixlerio.hdylight.ui.lamp.view

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: Array<out Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }

}
