/*
 * Turns a per-item key function into a lookup by position in the held array; out-of-range indexes
 * throw.
 */
package com.ixlerio.hdylight.ui.lamp.view

class ColorPageKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: Array<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
