/*
 * Content-type function that returns null for every item it receives.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

object TrioMusicNoContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
