/*
 * Maps a list index to the key of that index's item.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

class TrioMusicKeyLambda(
    private val key: (Any?) -> Any,
    private val items: Array<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
