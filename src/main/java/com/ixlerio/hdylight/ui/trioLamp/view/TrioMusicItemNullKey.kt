/*
 * Supplies a companion function that returns null as the key for every index it receives.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import kotlin.jvm.functions.Function1

open interface TrioMusicItemNullKey : Function1 <Int, Any?>{
    companion object : Function1<Int, Any?> {
        override fun invoke(p1: Int): Any? {
            return null
        }
    }
}
