package com.ixlerio.hdylight.ui.trioLamp.view

// Maps a lazy list index to the content type of the item at that position.
class TrioMusicItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: Array<Any?>,
) : (Int) -> Any? {

    /**
     * Result may be null; an index outside items throws like the key lookup.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
