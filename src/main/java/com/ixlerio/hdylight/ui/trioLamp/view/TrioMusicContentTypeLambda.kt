/*
 * Maps a list index to the content type of that index's item.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

class TrioMusicContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: Array<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
