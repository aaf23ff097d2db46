/*
 * Supplies the body of a Compose DisposableEffect that watches a lifecycle. On each ON_RESUME it
 * logs and calls viewModel.onReStart, on ON_PAUSE it only logs, and it ignores other events.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class SconcesLampPageEffect(
    private val lifecycle: Lifecycle,
    private val viewModel: SconcesLampViewModel
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    println("FloorLampPage 显示/回到前台")
                    viewModel.onReStart()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    println("FloorLampPage 隐藏/退到后台")
                }

                else -> Unit
            }
        }
        // The observer is registered each time the effect starts.
        lifecycle.addObserver(observer)
        // Removing the observer in onDispose stops it from calling onReStart after the effect
        // leaves the composition.
        return scope.onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
