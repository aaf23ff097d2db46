/*
 * Parameterless callback whose invocation has no effect at all.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

data object TrioNoOpAction : () -> Unit {
    override fun invoke() {

    }
}
