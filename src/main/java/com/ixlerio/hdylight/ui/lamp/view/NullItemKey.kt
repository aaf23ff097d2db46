/*
 * Key selector that returns null for every item, whatever its value.
 */
package com.ixlerio.hdylight.ui.lamp.view

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null

}
