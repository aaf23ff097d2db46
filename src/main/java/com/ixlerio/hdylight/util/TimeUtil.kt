/*
 * Stateless formatting helpers. They produce zero-padded clock and duration strings, render a
 * day-of-week bitmask as a list of day names, give the current local date-time as text, and split
 * the default time zone's offset into sign, hours and minutes. getWeek is composable because it
 * reads localized strings with stringResource, so it can only be called during composition.
 * getWeekToCN walks the same bitmask with fixed Chinese day numerals instead.
 */
package com.ixlerio.hdylight.util

import android.icu.util.TimeZone
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixlerio.hdylight.R
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlin.math.abs

class TimeUtil {
    companion object {

        /**
         * Example: getTime(7, 5) gives "07:05" and getTime(14, 30) gives "14:30". Inputs are not
         * range-checked.
         */
        fun getTime(hour: Int, min: Int): String {
            return if (hour < 10) {
                "0$hour:"
            } else {
                "$hour:"
            } + if (min < 10) {
                "0$min"
            } else {
                min.toString()
            }
        }

        @Composable
        fun getWeek(week: Int): String {
            // Bit i (0..6) stands for Monday through Sunday; 0 means no day is selected.
            if (week == 0) {
                return stringResource(R.string.never)
            } else {
                val weekArray = arrayOf(
                    stringResource(R.string.mon),
                    stringResource(R.string.tue),
                    stringResource(R.string.wed),
                    stringResource(R.string.thu),
                    stringResource(R.string.fri),
                    stringResource(R.string.sat),
                    stringResource(R.string.sun)
                )
                var result = ""
                for (i in 0 .. 6) {
                    System.out.println(weekArray[i])
                    // Example: week = 21 (binary 10101) sets bits 0, 2 and 4 and gives Mon、Wed、Fri
                    // joined by the ideographic comma. Bits above 6 are ignored.
                    if (week and (1 shl i) == (1 shl i)) {
                        if (result == "") {
                            result = weekArray[i]
                        } else {
                            result += "、" + weekArray[i]
                        }
                    }
                }
                return result
            }
        }

        fun getWeekToCN(week: Int): String {
            if (week == 0) {
                // A fixed string that does not depend on the device locale, unlike getWeek.
                return "从不"
            } else {
                val weekArray = arrayOf(
                    "一", "二", "三", "四", "五", "六", "七"
                )
                var result = ""
                for (i in 0 .. 6) {
                    System.out.println(weekArray[i])
                    if (week and (1 shl i) == (1 shl i)) {
                        if (result == "") {
                            result = weekArray[i]
                        } else {
                            result += "、" + weekArray[i]
                        }
                    }
                }
                return result
            }
        }

        fun getTimeMsToString(milli: Int): String {
            // Integer division drops the leftover milliseconds. Example: 125000 gives 125 s, which
            // becomes "02:05".
            val second = milli / 1000
            var time = ""
            // Minutes are not wrapped into hours, so 3600000 ms gives "60:00".
            time = "$time${if (second / 60 >= 10) "" else "0"}${second / 60}:"
            return "$time${if (second % 60 >= 10) "" else "0"}${second % 60}"
        }

        //日期转字符串
        fun getCurrentTime(): String {
            try {
                // 获取当前时间并格式化为 yyyy-MM-dd HH:mm:ss
                val currentDateTime = LocalDateTime.now()
                // HH is the 24-hour clock, so 3 pm formats as 15.
                val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                return currentDateTime.format(dtf)
            } catch (e: Exception) {
                e.printStackTrace()
                // 出错时使用 SimpleDateFormat
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The fallback produces the same pattern, using the default locale and time zone.
                return sdf.format(Date()) ?: "2025-09-13 11:51:00"
            }
        }

        /**
         * 返回当前时区偏移量，如：+8 0
         */
        fun getTimezoneOffset(): Triple<String, Int, Int> {
            var now = Date()
            var tz = TimeZone.getDefault()
            // The offset is taken at the current instant, so it includes daylight saving time when
            // that is in effect.
            val offsetMs = tz.getOffset(now.time)
            val isPositive = offsetMs >= 0
            // Example: -12600000 ms gives isPositive false, then 12600 s, then hours 3 and minutes
            // 30, returned as ("-", 3, 30). A zero offset gets "+".
            val offsetSec = abs(offsetMs) / 1000
            val hours = offsetSec / 3600
            val minutes = (offsetSec % 3600) / 60
            val str = if (isPositive) "+" else "-"
            return Triple(str, hours, minutes)
        }
    }
}
