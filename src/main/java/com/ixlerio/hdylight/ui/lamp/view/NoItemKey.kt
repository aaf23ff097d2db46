/*
 * Ignores its argument and always returns null, whatever item it receives.
 */
package com.ixlerio.hdylight.ui.lamp.view

object NoItemKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
