/*
 * Holds one full-day lamp timer as exchanged with the device: fromBytes decodes it from a device
 * byte frame, Parcelable carries it between Android components, and helpers format it for display.
 * Start and end are Calendars on the current date, built from hour, minute and durationMin. The
 * conflict checks compare those intervals after a weekday-bitmask filter. The colour depends on
 * colorType: RGB fields when it is 0, otherwise the warm value as alpha. writeToParcel and CREATOR
 * handle the fields in one fixed order, so a new field must go at the same position in both.
 */
package com.ixlerio.hdylight.ui.lampFullTimerEdit.data

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.ixlerio.hdylight.R
import java.util.Calendar

/**
 * 全天定时参数（设备端同步）
 */
data class LampFullTimerModel(
    var id: Int = 0,
    var enable: Boolean = false,        // 是否启用
    var hour: Int = 0,
    var minute: Int = 0,
    var durationMin: Int = 10,          // 持续时间（分钟）

    var colorType: Int = 1,             // 0=RGB，1=暖色光，2=模式
    var warmLightVlaue: Int = 20,       // 暖色值

    var colorRedValue: Int = 255,       // RGB
    var colorGreenValue: Int = 255,
    var colorBlueValue: Int = 255,

    var brightteness: Int = 30,         // 整体亮度

    var modelValue: Int = 0,            // 模式值
    var musicId: Int = 0,               // 音乐id
    var volume: Int = 20,               // 音量

    var weekMask: Int = 0,              // 按星期
    var endAction: TimerEndAction = TimerEndAction.turnOff, // 定时结束后执行的 ：将灯关闭 / 保持运行
    var lightEffectType: Int = 2,

    ) : Parcelable {

    /**
     * Each call returns a new Calendar at hour:minute with seconds and milliseconds zeroed, so
     * start times of different timers compare by their millisecond values.
     */
    fun getStartDate() : Calendar{
        val calendar = Calendar.getInstance()
        // 设置小时、分钟，秒和毫秒为0
        calendar.apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar
    }
    /**
     * Zero or negative duration gives null, and isConflictWith treats that as no conflict. A
     * duration past midnight rolls the end to the next day, e.g. 23:50 plus 20 gives 00:10
     * tomorrow.
     */
    fun getEndDate(): Calendar? {
        if (durationMin <= 0) return null
        val end = getStartDate().clone() as Calendar
        end.add(Calendar.MINUTE, durationMin)
        return end
    }

    /**
     * Index i of weekShortKeys matches bit i of weekMask, so bit 0 is "mon" and bit 6 is "sun";
     * the keys go to the caller's lookup, not onto the screen directly.
     */
    private object WeekBitConstant {
        val weekShortKeys = listOf(
            "mon", "tue", "wed", "thu", "fri", "sat", "sun"
        )

        const val totalWeekCount = 7

        const val weekSeparator = "、"
    }

    /**
     * With weekMask 5 (bits 0 and 2), the caller's lookup gets "mon" and "wed", and the results
     * are joined by the separator. A mask with none of the low seven bits set returns the
     * "do_not_repeat" lookup.
     */
    fun getWeekToString(getString: (String) -> String): String {
        val selectedWeeks = mutableListOf<String>()
        val totalWeekCount = with(WeekBitConstant) { totalWeekCount }
        val weekSeparator = with(WeekBitConstant) { weekSeparator }

        for (i in 0 until totalWeekCount) {
            if ((weekMask and (1 shl i)) != 0) {
                selectedWeeks.add(getString(WeekBitConstant.weekShortKeys[i]))
            }
        }

        return if (selectedWeeks.isEmpty()) {
            getString("do_not_repeat")
        } else {
            selectedWeeks.joinToString(weekSeparator)
        }
    }

    fun isConflictWith(other: LampFullTimerModel): Boolean {

        // The day filter applies only when both timers repeat; if either mask is 0, the check goes
        // on to the time overlap. Masks 1 and 2 share no day, so they give false.
        if (weekMask > 0 && other.weekMask > 0) {
            if (weekMask and other.weekMask == 0) return false
        }

        val end1 = getEndDate()
        val end2 =  other.getEndDate()
        if(   end1!= null && end2!= null){
            val s1 = getStartDate().timeInMillis
            val e1 = end1.timeInMillis
            val s2 =  other.getStartDate().timeInMillis
            val e2 = end2.timeInMillis
            // Overlap is strict: 08:00+30 and 08:20+10 overlap (true), while 08:00+30 and 08:30+10
            // only touch and give false.
            return s1 < e2 && s2 < e1
        }else{
            return false
        }
    }

    fun hasConflictInTimers(
        timers: List<LampFullTimerModel>,
        ignoreSelfId: Int? = null
    ): Boolean {

        return timers.any {
            // Skips any entry whose id equals ignoreSelfId, so a timer being edited is not
            // compared with its own stored copy.
            if (ignoreSelfId != null && it.id == ignoreSelfId) return@any false
            isConflictWith(it)
        }
    }

    /**
     * Zero-padded, e.g. hour 7, minute 5 gives "07:05".
     */
    val timeToString: String
        get() = "%02d:%02d".format(hour, minute)

    fun getColor(): Int {
        println("colorRedValue = $colorRedValue   colorGreenValue = $colorGreenValue    colorBlueValue = $colorBlueValue")
        // RGB is fully opaque; otherwise the colour is yellow (255,255,0) with alpha scaled from
        // warmLightVlaue as a percent, e.g. 20 gives (0.2*255).toInt() = 51.
        return if (colorType == 0) {
            Color.argb(
                255, colorRedValue, colorGreenValue, colorBlueValue
            )
        } else {
            Color.argb(  (warmLightVlaue / 100.0f * 255).toInt(), 255, 255, 0)
        }
    }

    /**
     * Returns a string resource id, not text; any value outside 0..2 falls back to the fade-out
     * label.
     */
    fun getLightEffectTypeToString(): Int {
        return when (lightEffectType) {
            0 -> R.string.normal       // always on (constant)
            1 -> R.string.fade_in      // gradually brighter (fade in)
            2 -> R.string.fade_out     //  gradually dim (fade out)
            else -> R.string.fade_out
        }
    }

    companion object {
        private fun getU8(bs: ByteArray, i: Int): Int {
            // Masks to 0..255 so bytes above 0x7F are not sign-extended, e.g. byte -1 becomes 255.
            return bs[i].toInt() and 0xFF
        }

        // 设备返回的某个定时器的数据，从第 3 字节起依次解析
        fun fromBytes(data: ByteArray): LampFullTimerModel {

            // The frame must hold at least 18 bytes (indices up to 17), or getU8 throws. The id is
            // byte 3 modulo 2, so only 0 or 1.
            val  typeIndex = 3
            val  id   = (getU8(data, typeIndex) % 2)              // 定时器id
            val  enable    = getU8(data, 4) != 0         // 是否启用
            val  hour     = getU8(data, 5) // 小时
            val  minite    = getU8(data, 6) // 分钟
            val  durationMin    = getU8(data, 7) // 持续时间（分钟）

            val  colorType  = getU8(data, 8)  // 输出类型

            var  colorRedValue   = 255
            var  colorGreenValue   = 255
            var  colorBlueValue   = 255
            var  brightteness  = 30
            var  warmLightVlaue   = 30
            var modelValue = 0
            // Byte 9 is R, the warm value or the mode, depending on colorType. Fields not chosen
            // keep these local defaults, e.g. a warm value of 30 for an RGB timer.
            if (colorType == 0) {
                colorRedValue = getU8(data, 9) // 颜色：R
                colorGreenValue   = getU8(data, 10) // G
                colorBlueValue= getU8(data, 11) // B
            } else if(colorType == 1){
                 warmLightVlaue= getU8(data, 9) // 暖色值
            }  else{
                modelValue = getU8(data, 9)
            }

            val  musicId    = getU8(data, 12)  //音乐id
            val  volume    = getU8(data, 13)  // 音量
            val  weekMask    = getU8(data, 14)  // 按星期

            // Any nonzero byte maps to keepLast, not only 1.
            val  endAction    =  if(getU8(data, 15) == 0)  TimerEndAction.turnOff else TimerEndAction.keepLast
            val  lightEffectType    = getU8(data, 16)
            brightteness  = getU8(data, 17)

            return LampFullTimerModel(
                id, enable, hour, minite,
                durationMin,
                colorType,
                warmLightVlaue,
                colorRedValue,
                colorGreenValue,
                colorBlueValue,
                brightteness,
                modelValue,
                musicId,
                volume,
                weekMask,
                endAction,
                lightEffectType
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<LampFullTimerModel> {
            // Reads must follow writeToParcel's order exactly. The boolean comes back from an int,
            // where nonzero means true. endAction is rebuilt from its enum name, and the !! throws
            // if that string is null.
            override fun createFromParcel(parcel: Parcel) = LampFullTimerModel(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            TimerEndAction.valueOf(parcel.readString()!!),
            parcel.readInt()
            )
            override fun newArray(size: Int) = arrayOfNulls<LampFullTimerModel>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeInt(hour)
        parcel.writeInt(minute)
        parcel.writeInt(durationMin)
        parcel.writeInt(colorType)
        parcel.writeInt(warmLightVlaue)
        parcel.writeInt(colorRedValue)
        parcel.writeInt(colorGreenValue)
        parcel.writeInt(colorBlueValue)
        parcel.writeInt(brightteness)
        parcel.writeInt(modelValue)
        parcel.writeInt(musicId)
        parcel.writeInt(volume)
        parcel.writeInt(weekMask)
        // Saved by name; valueOf on the read side throws if the name matches no constant.
        parcel.writeString(endAction.name)
        parcel.writeInt(lightEffectType)
    }

    override fun describeContents() = 0
}
