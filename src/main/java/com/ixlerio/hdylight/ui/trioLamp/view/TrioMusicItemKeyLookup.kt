package com.ixlerio.hdylight.ui.trioLamp.view

// Maps a lazy list index to the key of the item at that position.
class TrioMusicItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: Array<Any?>,
) : (Int) -> Any {

    /**
     * Index must lie within items; an out-of-range index throws on access.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
