/*
 * Takes a numeric argument, casts it to Number and Int, and ignores it.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

data object TrioColorViewNoOp6 : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        invoke((p1 as Number).toInt())
    }

    fun invoke(it: Int) {

    }
}
