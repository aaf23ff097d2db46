/*
 * Returns the content type that the wrapped function assigns to items[index], turning a per-item
 * rule into an index lookup.
 */
package com.ixlerio.hdylight.ui.userManual

class ItemContentType(
    val contentType: Function1<Any?, Any?>,
    val items: Array<*>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
