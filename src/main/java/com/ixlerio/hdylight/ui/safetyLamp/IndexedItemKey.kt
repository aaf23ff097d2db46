/*
 * Turns a per-item function into an index-based one that returns key(items[index]).
 */
package com.ixlerio.hdylight.ui.safetyLamp

internal class IndexedItemKey(private val key: (Any) -> Any?, private val items: Array<out Any>) : Function1<Int, Any?> {
	override fun invoke(index: Int): Any? {
		return key.invoke(items[index])
	}
}
