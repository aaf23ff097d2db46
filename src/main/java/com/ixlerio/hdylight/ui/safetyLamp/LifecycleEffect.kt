/*
 * Adds a lifecycle observer inside a DisposableEffect and removes it when the effect is disposed.
 * On resume it logs and calls viewModel.onReStart, on pause it only logs, and it ignores other
 * events.
 */
package com.ixlerio.hdylight.ui.safetyLamp

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class LifecycleEffect(private val lifecycle: Lifecycle, private val viewModel: SafetyLampViewModel) : Function1<DisposableEffectScope, DisposableEffectResult> {
	override fun invoke(`$this$DisposableEffect`: DisposableEffectScope): DisposableEffectResult {
		// Refresh the device state whenever the page comes back to the foreground
		val observer = LifecycleEventObserver { _, event ->
			when (event) {
				Lifecycle.Event.ON_RESUME -> {
					println("FloorLampPage \u663e\u793a/\u56de\u5230\u524d\u53f0")
					viewModel.onReStart()
				}
				Lifecycle.Event.ON_PAUSE -> {
					println("FloorLampPage \u9690\u85cf/\u9000\u5230\u540e\u53f0")
				}
				else -> {}
			}
		}
		lifecycle.addObserver(observer)
		// If the observer were not removed, it would stay on the lifecycle and keep calling the
		// view model after the composable leaves.
		return `$this$DisposableEffect`.onDispose { lifecycle.removeObserver(observer) }
	}
}
