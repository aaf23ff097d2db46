/*
 * Key function that ignores its argument and always returns null.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

data object TrioItemsNullKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }

}
