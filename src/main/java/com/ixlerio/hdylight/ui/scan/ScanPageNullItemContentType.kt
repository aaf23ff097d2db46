/*
 * Content-type function that ignores its item and always returns null, so every item gets the same
 * type.
 */
package com.ixlerio.hdylight.ui.scan

object ScanPageNullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
