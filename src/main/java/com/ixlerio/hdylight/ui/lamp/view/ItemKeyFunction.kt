/*
 * Turns a list index into a key by applying the key lambda to that array item.
 */
package com.ixlerio.hdylight.ui.lamp.view

class ItemKeyFunction(private val key: (Any?) -> Any?, private val items: Array<out Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])

    }
}
