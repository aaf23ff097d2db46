/*
 * Parameterless callback that does nothing each time it is invoked.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

data object TrioNoOpAction2 : () -> Unit {
    override fun invoke() {

    }
}
