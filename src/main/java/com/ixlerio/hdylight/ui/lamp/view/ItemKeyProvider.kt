/*
 * Turns a list index into a key by applying key to items[index].
 */
package com.ixlerio.hdylight.ui.lamp.view

class ItemKeyProvider(private val key: (Any?) -> Any, private val items: Array<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
