package com.ixlerio.hdylight.ui.lamp.view

// Default per-item lambda for lazy list items: always yields null.
object DefaultItemKey : (Any?) -> Any? {
    /**
     * Null means the item gets no custom key or content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
