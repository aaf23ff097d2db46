/*
 * Turns a list position into a key by applying key to the item at that position in items.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.functions.Function1

open class TrioMusicItemKey(
    private var key: Function1<Int, Any?> ,
    private var items: Array<Int>
) : Function1<Int,Any?> {


    override fun invoke(p1: Int): Any? {
       return key.invoke(items[p1])
    }
}
