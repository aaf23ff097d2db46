package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color

object ColorUtil {

    private lateinit var effectColors: List<Color>

    /**
     * Yellow fading to white and back to yellow.
     */
    fun getYellowWhiteTransitionColor(): List<Color> {
        // 30 entries, stepping 0x11 per slot. The list ends one step before yellow, so a looping
        // player wraps back to the first entry without showing yellow twice.
        return listOf(
            Color(0xFFFFFF00), Color(0xFFFFFF11), Color(0xFFFFFF22), Color(0xFFFFFF33),
            Color(0xFFFFFF44), Color(0xFFFFFF55), Color(0xFFFFFF66), Color(0xFFFFFF77),
            Color(0xFFFFFF88), Color(0xFFFFFF99), Color(0xFFFFFFAA), Color(0xFFFFFFBB),
            Color(0xFFFFFFCC), Color(0xFFFFFFDD), Color(0xFFFFFFEE), Color(0xFFFFFFFF),
            Color(0xFFFFFFEE), Color(0xFFFFFFDD), Color(0xFFFFFFCC), Color(0xFFFFFFBB),
            Color(0xFFFFFFAA), Color(0xFFFFFF99), Color(0xFFFFFF88), Color(0xFFFFFF77),
            Color(0xFFFFFF66), Color(0xFFFFFF55), Color(0xFFFFFF44), Color(0xFFFFFF33),
            Color(0xFFFFFF22), Color(0xFFFFFF11)
        )
    }

    /**
     * Yellow fading to orange and back to yellow.
     */
    fun getYellowOrangeTransitionColor(): List<Color> {
        // 20 entries, stepping 0x11 per slot. It ends one step before yellow, so looping does not
        // repeat the first colour.
        return listOf(
            Color(0xFFFFFF00), Color(0xFFFFEE00), Color(0xFFFFDD00), Color(0xFFFFCC00),
            Color(0xFFFFBB00), Color(0xFFFFAA00), Color(0xFFFF9900), Color(0xFFFF8800),
            Color(0xFFFF7700), Color(0xFFFF6600), Color(0xFFFF5500), Color(0xFFFF6600),
            Color(0xFFFF7700), Color(0xFFFF8800), Color(0xFFFF9900), Color(0xFFFFAA00),
            Color(0xFFFFBB00), Color(0xFFFFCC00), Color(0xFFFFDD00), Color(0xFFFFEE00)
        )
    }

    /**
     * Each colour three times, followed by three transparent slots.
     */
    fun getRunColor(list: List<Color>): List<Color> {
        val list1 = arrayListOf<Color>()
        // The output is six times the input length; for example, 3 colours give 18 entries. Empty
        // input gives an empty list.
        list.forEachIndexed { _, color ->
            list1.add(color)
            list1.add(color)
            list1.add(color)
            list1.add(Color(16777215))
            list1.add(Color(16777215))
            list1.add(Color(16777215))
        }
        return list1
    }

    /**
     * Each colour three times, followed by two slots of the undertone at 60% alpha.
     */
    fun getTheUndertoneRunColor(color1: Color, list: List<Color>): List<Color> {
        val list1 = arrayListOf<Color>()
        // The output is five per colour: three solid slots, then two of color1 at alpha 0.6 so the
        // undertone stays dimmer than the run.
        list.forEachIndexed { _, color ->
            list1.add(color)
            list1.add(color)
            list1.add(color)
            list1.add(Color(color1.red, color1.green, color1.blue, 0.6f))
            list1.add(Color(color1.red, color1.green, color1.blue, 0.6f))
        }
        return list1
    }

    fun getSevenColors(): List<Color> {
        return listOf(
            Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan,
            Color(0xFFFF00FF), Color.White
        )
    }

    fun getRGBColors(): List<Color> {
        return listOf(Color.Red, Color.Green, Color.Blue)
    }

    fun getYCPColors(): List<Color> {
        return listOf(Color.Yellow, Color.Cyan, Color(0xFFFF00FF))
    }

    fun getSevenSplashScreenColors(): List<Color> {
        // Colours sit at even indices and Transparent at odd ones, so each colour is followed by a
        // dark slot.
        return listOf(
            Color.Red, Color.Transparent,
            Color.Green, Color.Transparent,
            Color.Blue, Color.Transparent,
            Color.Yellow, Color.Transparent,
            Color.Cyan, Color.Transparent,
            Color(0xFFFF00FF), Color.Transparent,
            Color.White, Color.Transparent
        )
    }

    fun getRGBSplashScreenColors(): List<Color> {
        return listOf(
            Color.Red, Color.Transparent,
            Color.Green, Color.Transparent,
            Color.Blue, Color.Transparent
        )
    }

    fun getYCPSplashScreenColors(): List<Color> {
        return listOf(
            Color.Yellow, Color.Transparent,
            Color.Cyan, Color.Transparent,
            Color(0xFFFF00FF), Color.Transparent
        )
    }

    /**
     * Each colour faded in from alpha 0 to 1 and back out in steps of 0.1.
     */
    fun getGradientColors(list: List<Color>): List<Color> {
        val list1 = arrayListOf<Color>()
        // The output is 21 per colour. Each ramp starts and ends at alpha 0, so two adjacent
        // colours produce two transparent entries in a row.
        for (color in list) {
            listOf(
                0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
                0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0.0f
            ).forEach { alpha ->
                list1.add(Color(color.red, color.green, color.blue, alpha))
            }
        }
        return list1
    }

    /**
     * Each colour repeated once per entry of the effect colours.
     */
    fun getChasingColors(list: List<Color>): List<Color> {
        val list1 = arrayListOf<Color>()
        // The output is list.size times effectColors.size entries.
        for (color in list) {
            effectColors.forEachIndexed { _, _ ->
                list1.add(color)
            }
        }
        return list1
    }

    /**
     * Each colour four times.
     */
    fun getFlutteringColors(list: List<Color>): List<Color> {
        val list1 = arrayListOf<Color>()
        // For example, 2 colours give 8 entries.
        list.forEachIndexed { _, color ->
            list1.add(color)
            list1.add(color)
            list1.add(color)
            list1.add(color)
        }
        return list1
    }

    /**
     * Each colour faded in from alpha 0 to 1 and back out in steps of 0.2.
     */
    fun getLightAndDarkTransitions(list: List<Color>): List<Color> {
        val list1 = arrayListOf<Color>()
        // The output is 11 per colour: the same ramp as the gradient, but in steps of 0.2.
        list.forEachIndexed { _, color ->
            listOf(0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f).forEach { alpha ->
                list1.add(Color(color.red, color.green, color.blue, alpha))
            }
        }
        return list1
    }
}
