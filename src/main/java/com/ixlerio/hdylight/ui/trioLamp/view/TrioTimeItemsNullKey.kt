/*
 * Ignores its argument and always returns null.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

class TrioTimeItemsNullKey : Function1<Any?, Void?> {
    override fun invoke(it: Any?): Void? {
        return null
    }

}
