package com.ixlerio.hdylight.util

import android.content.Context

// Types that ColorUtil names (colour board and speed option lists, light states) and that the
// project did not hold: the plainest form of what ColorUtil reads from them.

enum class PixelColor {
    RED, GREEN, BLUE, YELLOW, CYAN, MAGENTA, WHITE,
    RAINBOW_STATIC, RAINBOW_ODD_EVEN_TRANSITION, RAINBOW_TRANSITION_ACROSS_STRIP,
    RAINBOW_COLOR_MAGIC, RED_PURPLE_TRANSITION
}

enum class BrightnessLevel { VERY_DARK, DARK, MEDIUM, BRIGHT, VERY_BRIGHT }

enum class BreathingMode { VERY_SLOW, SLOW, MEDIUM, FAST, VERY_FAST }

enum class FlowingWaterMode { VERY_SLOW, SLOW, MEDIUM, FAST, VERY_FAST }

enum class HorseRaceSpeedMode { VERY_SLOW, SLOW, MEDIUM, FAST, VERY_FAST }

enum class RippleSpeedMode { VERY_SLOW, SLOW, MEDIUM, FAST, VERY_FAST }

class LightControlManager(context: Context) {
    enum class LightState { OFF }
}
