package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.internal.Lambda

// Default content type for the scene list items: always null.
object TrioItemsNullContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * Returning null for every item puts all list items under one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
