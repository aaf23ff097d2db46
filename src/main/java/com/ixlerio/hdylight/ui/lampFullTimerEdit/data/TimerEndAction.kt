/*
 * Lists what happens when a timer ends, each action paired with its raw device value.
 */
package com.ixlerio.hdylight.ui.lampFullTimerEdit.data

/**
 * 定时结束后动作
 */
enum class TimerEndAction(val raw: Int) {
    turnOff(0),
    keepLast(1);

    companion object {
        fun fromRaw(raw: Int): TimerEndAction {
            return values().first { it.raw == raw }
        }
    }
}
