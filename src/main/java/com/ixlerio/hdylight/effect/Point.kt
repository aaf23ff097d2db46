/*
 * Turns a degree angle and radius into circle coordinates by subtracting from the center.
 */
package com.ixlerio.hdylight.effect

import kotlin.math.cos
import kotlin.math.sin

// 根据角度计算坐标
fun pointX(
    radius: Float,
    centerX: Float,
    angle: Float
): Float = centerX - radius * cos(Math.toRadians(angle.toDouble())).toFloat()

/**
 * At 90°, sin is 1, so y = centerY - radius.
 */
fun pointY(
    radius: Float,
    centerY: Float,
    angle: Float
): Float = centerY - radius * sin(Math.toRadians(angle.toDouble())).toFloat()
