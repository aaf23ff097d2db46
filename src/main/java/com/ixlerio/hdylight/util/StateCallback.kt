/*
 * Defines an empty state callback taking a MAC and an unused Int.
 */
package com.ixlerio.hdylight.util

internal val stateCallback: (String, Int) -> Unit = { mac, _ ->
}
