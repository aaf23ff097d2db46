/*
 * Supplies the body of a Compose DisposableEffect that ties the view model to the given lifecycle.
 * On entering the effect it registers an observer, and the returned result removes that same
 * observer when the effect leaves composition or restarts, so the observer does not outlive the
 * effect. safetyLampPageEffect allows calling it from inside a DisposableEffectScope.
 */
package com.ixlerio.hdylight.ui.safetyFloorLamp

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class SafetyLampEffect( private val lifecycle: androidx.lifecycle.Lifecycle,
                        private val viewModel: SafetyFloorLampViewModel
    ): (androidx.compose.runtime.DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult {

   override fun invoke( scope: androidx.compose.runtime.DisposableEffectScope) : androidx.compose.runtime.DisposableEffectResult{
        val lifecycleObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // addObserver replays events up to the current state, so onReStart also runs
                    // right after registration when the lifecycle is already resumed, and then on
                    // every later resume.
                    Lifecycle.Event.ON_RESUME -> {
                        // 页面回到前台时的业务
                        println("FloorLampPage 显示/回到前台")
                        viewModel.onReStart()
                    }
                    // ON_PAUSE only logs a message, and every other event is ignored.
                    Lifecycle.Event.ON_PAUSE -> {
                        // 页面退到后台时的业务
                        println("FloorLampPage 隐藏/退到后台")
                    }
                    else -> Unit
                }
            }
        }
        lifecycle.addObserver(lifecycleObserver)
        return object : DisposableEffectResult {
            override fun dispose() {
                lifecycle.removeObserver(lifecycleObserver)
            }
        }
    }
}

fun DisposableEffectScope.safetyLampPageEffect(lifecycle: Lifecycle, viewModel: SafetyFloorLampViewModel) =
    SafetyLampEffect(lifecycle, viewModel).invoke(this)
