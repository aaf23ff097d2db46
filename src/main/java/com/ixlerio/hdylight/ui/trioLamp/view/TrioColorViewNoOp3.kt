/*
 * Casts any argument to Number and converts it to Int, then does nothing.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

data object TrioColorViewNoOp3 : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        invoke((p1 as Number).toInt())
    }

    fun invoke(it: Int) {

    }
}
