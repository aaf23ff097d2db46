/*
 * Key function that ignores its item and returns null for every item.
 */
package com.ixlerio.hdylight.ui.lamp.view

object ColorPageDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
