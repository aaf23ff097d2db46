package com.ixlerio.hdylight.ui.lamp.view

class ItemContentTypeFunction(private val contentType: (Any?) -> Any?, private val items: Array<Any?>) : (Int) -> Any? {
    /**
     * Looks up the item at this position; contentType may return null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
