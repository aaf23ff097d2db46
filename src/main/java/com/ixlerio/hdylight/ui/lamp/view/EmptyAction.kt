/*
 * A shared no-op callback for places that need a click handler but have nothing to do.
 */
package com.ixlerio.hdylight.ui.lamp.view

internal data object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
