/*
 * Turns an index into a content type by applying contentType to items[index]; an index outside
 * items throws.
 */
package com.ixlerio.hdylight.ui.lamp.view

class SongItemContentType(private val contentType: Function1<Any?, Any?>, private val items: Array<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
