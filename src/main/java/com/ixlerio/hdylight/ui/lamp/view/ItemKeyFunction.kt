package com.ixlerio.hdylight.ui.lamp.view

class ItemKeyFunction(private val key: (Any?) -> Any, private val items: Array<Any?>) : (Int) -> Any {
    /**
     * Index must lie within items, or the array access throws; key never returns null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
