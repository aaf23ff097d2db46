/*
 * Turns a list index into a key by applying key to items[index].
 */
package com.ixlerio.hdylight.ui.lamp.view

class SongItemKey(private val key: Function1<Any?, Any?>, private val items: Array<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
