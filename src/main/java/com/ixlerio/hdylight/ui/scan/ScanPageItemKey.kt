/*
 * Turns a list index into a key by passing the item at that index to key.
 */
package com.ixlerio.hdylight.ui.scan

internal class ScanPageItemKey(private val key: (Any?) -> Any?, private val items: Array<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
