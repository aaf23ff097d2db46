package com.ixlerio.hdylight.ui.trioLamp.view

// Default lookup for lazy list items: every item maps to null.
object TrioMusicNullItemKey : (Any?) -> Any? {

    /**
     * Ignores its argument, so every item, including null, gets null.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
