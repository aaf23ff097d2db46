/*
 * Turns a list index into a content type by passing the item at that index to contentType.
 */
package com.ixlerio.hdylight.ui.scan

internal class ScanPageItemContentType(private val contentType: (Any?) -> Any?, private val items: Array<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws.
        return contentType(items[index])
    }
}
