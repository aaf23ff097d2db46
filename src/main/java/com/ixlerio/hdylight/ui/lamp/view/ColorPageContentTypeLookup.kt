/*
 * Adapts a per-item content-type function into a lookup by index, reading the item from the fixed
 * array; an index outside the array throws.
 */
package com.ixlerio.hdylight.ui.lamp.view

class ColorPageContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: Array<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
