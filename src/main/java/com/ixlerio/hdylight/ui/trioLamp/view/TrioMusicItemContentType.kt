/*
 * Maps a list position to its item in items, then returns contentType applied to that item.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.functions.Function1

open class TrioMusicItemContentType(
    private var contentType: Function1<Int,Any?>,
    private var items: Array<Int>
): Function1<Int,Any?> {

    override fun invoke(p1: Int): Any? {
        return contentType.invoke(items[p1])
    }
}
