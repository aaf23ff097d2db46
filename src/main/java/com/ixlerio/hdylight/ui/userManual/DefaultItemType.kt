/*
 * Maps any item, whatever its value, to a null content type.
 */
package com.ixlerio.hdylight.ui.userManual

object DefaultItemType : Function1<Any?, Any?> {
    override operator fun invoke(item: Any?): Any? = null
}
