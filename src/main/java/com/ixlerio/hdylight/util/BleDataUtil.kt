package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.TimerEndAction
import java.util.Calendar
import java.util.Date
import kotlin.text.toHexString

/**
 * Builds command frames: 0x1D start, command byte, payload padded with 0xFF, 0xD1 end. Every frame
 * is 9 bytes except the sleep-timer frame. Int.toByte keeps only the low 8 bits, so out-of-range
 * arguments wrap silently, e.g. 300 goes out as 44 (0x2C).
 */
class BleDataUtil {
    companion object {
        private var bleDataUtil: BleDataUtil? = null
            /**
             * Creates the instance on first read, so the !! in getInstance cannot throw.
             */
            private get() {
                if (field == null) {
                    field = BleDataUtil()
                }
                return field
            }

        fun getInstance(): BleDataUtil {
            return bleDataUtil!!
        }
        @get:JvmName("instance") val instance get() = getInstance()
    }

    /**** 29 04  
     * 1. 开关机
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x04 类型 Switch(0x0F开 0x00关)
    fun getNewOpenOrCloseData(type: Int, isOpen: Boolean): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x04, // 指令
            type.toByte(), // 类型
            (if (isOpen) 0x0F else 0x00).toByte(), // Switch
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /**** 29 11  
     * 2. 是否同步时间
     * */
    @OptIn(ExperimentalStdlibApi::class)
    fun getNewSynchronizationTimeData(isSetTime: Boolean): ByteArray {
        // true sends the current local time under type 0x01. false sends type 0x02 with every
        // payload byte 0xFF.
        return if (isSetTime) {
            val calendar: Calendar = Calendar.getInstance()
            val nowDate: Date = Date()

            val hour: Int = calendar.get(Calendar.HOUR_OF_DAY) // 时（24小时制）
            val min: Int = calendar.get(Calendar.MINUTE) // 分
            val sec: Int = calendar.get(Calendar.SECOND) // 秒
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is sent unchanged.
            var week: Int = calendar.get(Calendar.DAY_OF_WEEK) // 星期几

            val value = byteArrayOf(
                0x1D, // 开头
                0x0B, // 指令
                0x01, // 类型
                hour.toByte(), // 时
                min.toByte(), // 分
                sec.toByte(), // 秒
                week.toByte(), // 周
                0xFF.toByte(), // 保留
                0xD1.toByte(), // 结尾
            )

            print("同步数据:")
            for (i in value.indices) {
                // toHexString needs the ExperimentalStdlibApi opt-in and prints two lower-case
                // digits, so the end byte logs as 0xd1.
                print("  0x${value[i].toHexString()}")
            }
            println()
            return value
        } else {
            byteArrayOf(
                0x1D, // 开头
                0x0B, // 指令
                0x02, // 类型
                0xFF.toByte(), // 保留
                0xFF.toByte(), // 保留
                0xFF.toByte(), // 保留
                0xFF.toByte(), // 保留
                0xFF.toByte(), // 保留
                0xD1.toByte(), // 结尾
            )
        }
    }

    /**** 29 05  
     * 3. 设置颜色   0~255
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D = 开头 0x05 指令 Red  Green  Blue
    fun getNewColorData(type: Int, red: Int, green: Int, blue: Int): ByteArray {
        // Channels from 128 to 255 become negative Kotlin bytes, but the bits sent are unchanged,
        // e.g. 255 becomes -1, which is 0xFF.
        val value = byteArrayOf(
            0x1D, // 开头
            0x05, // 指令
            type.toByte(), // 类型
            red.toByte(), // Red   0~255
            green.toByte(), // Green  0~255
            blue.toByte(), // Blue  0~255
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
        printlnToByteArray(value)
        return value
    }

    fun printlnToByteArray(byteArray: ByteArray) {
    }


    /**** 29 01  
     * 4. 设置亮度   0~100
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D = 开头 0x01 指令 类型 亮度  保留
    fun getNewBrightnessData(type: Int = 0x00, brightness: Int): ByteArray {
        // Brightness is not clamped to 0~100; any value is sent after low-byte truncation.
        return byteArrayOf(
            0x1D, // 开头
            0x01, // 指令
            type.toByte(), // 类型
            brightness.toByte(), // 亮度  0~100
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /**** 29 02  
     * 5. 设置动效速度
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D = 开头 0x02 指令 动效speed  保留
    fun getNewSpeedData(speed: Int): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x02, // 指令
            speed.toByte(), // 动效speed
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /**** 29 03  
     * 6. 设置模式
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D = 开头 0x03 指令 fxIndex  保留
    fun getNewModelData(type: Int, model: Int): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x03, // 指令
            type.toByte(), // 类型
            model.toByte(), // fxIndex  0~~
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /****29 06
     * 7. 设置外部Mic模式
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x06 模式
    fun getNewExternalMicModel(model: Int): ByteArray {
        // The wire mode is one-based: caller index 0 goes out as 0x01, index 1 as 0x02.
        return byteArrayOf(
            0x1D, // 开头
            0x06, // 指令
            (model + 1).toByte(), // 模式
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /****29 10
     * 8. 设置定时器
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x0A 类型 Switch(0x0F开 0x00关) Hour Min 星期(最高位表示是否开启)
    fun getNewSetTimerData(
        type: Int,
        isOpen: Boolean,
        hour: Int,
        min: Int,
        weeks: Int,
        isTimerOpen: Boolean,
    ): ByteArray {
        // Adding 0x80 sets the top bit as the timer-enabled flag, e.g. weeks 0x15 becomes 0x95.
        // weeks must stay within 0..0x7F. If bit 7 is already set, the addition clears it after
        // truncation and the flag reads as off.
        val byteWeeks: Byte = (if (isTimerOpen) weeks + 0x80 else weeks).toByte()
        val byteArray = byteArrayOf(
            0x1D, // 开头
            0x0A, // 指令
            type.toByte(), // 类型
            (if (isOpen) 0x0F else 0x00).toByte(), // Switch
            hour.toByte(), // Hour
            min.toByte(), // Min
            byteWeeks, // 星期(最高位表示是否开启)
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
        print("定时数据:")
        for (i in byteArray.indices) {
            print("  0x${byteArray[i].toHexString()}")
        }
        println()
        return byteArray
    }


    /****29 09
     * 9. 设置流水灯色彩顺序
     * */
    // 0x1D 0x09 流水灯色彩顺序
    // RGB : 0x01 RBG : 0x02 BRG : 0x03 BGR : 0x04 GRB : 0x05 GBR : 0x06
    @OptIn(ExperimentalStdlibApi::class)
    fun getNewLineSequenceData(str: String): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x09, // 指令
            (when (str) {
                "RGB" -> {
                    0x01
                }
                "RBG" -> {
                    0x02
                }
                "BRG" -> {
                    0x03
                }
                "BGR" -> {
                    0x04
                }
                "GRB" -> {
                    0x05
                }
                "GBR" -> {
                    0x06
                }
                else -> {
                    // Any other string, including lower case or an empty string, falls back to RGB
                    // (0x01).
                    0x01
                }
            }).toByte(), // 模式
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    /****29 08
     * 10. 设置像素和修改点
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x08 pixel Low8BIT pixel High8BIT 灯点数
    fun getNewPointData(point: Int): ByteArray {
        // Little-endian 16-bit count: 300 points goes out as 0x2C then 0x01. Counts above 65535
        // lose their upper bits.
        return byteArrayOf(
            0x1D, // 开头
            0x08, // 指令
            (point and 0xFF).toByte(), // 灯点数 低位
            ((point shr 8) and 0xFF).toByte(),  // 灯点数 高位
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    /****29 07
     * 11. 设置mic灵敏度
     * */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x07 灵敏度
    fun getNewSensitivityData(sensitivity: Int): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x07, // 指令
            sensitivity.toByte(), // 灵敏度
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    /**
     * Documented as 0 or 1, but any value is sent as given.
     */
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x0D IsSegmented
    // isSegmented 00 否 01 是
    fun getIsSegmentedData(segmentedType: Int): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x0D, // 指令
            segmentedType.toByte(), // isSegmented
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x0E SegmentedBrightness
    fun getSegmentBrightnessData(
        segmentedType: Int,
        brightness: Int,
    ): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x0E, // 指令
            segmentedType.toByte(), // SegmentedBrightness
            brightness.toByte(),
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x0F type
    fun getSegmentColorData(
        segmentedType: Int,
        red: Int,
        green: Int,
        blue: Int,
    ): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x0F, // 指令
            segmentedType.toByte(), // SegmentedColor
            red.toByte(),
            green.toByte(),
            blue.toByte(),
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x10 Gradient
    // isGradient 00 否 01 是
    fun getIsGradientData(isGradient: Int): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x10, // 指令
            isGradient.toByte(), // isGradient
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x13 isSynchronous
    // isSynchronous 00 否 01 是
    fun getIsSynchronousData(isSynchronous: Int): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x13, // 指令
            isSynchronous.toByte(), // isSynchronous
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x15
    // 请求状态
    fun getDeviceStateData(): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x15, // 指令
            0x01, // 类型
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }
    @get:JvmName("deviceStateData") val deviceStateData get() = getDeviceStateData()

    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x16
    // 请求状态
    fun getDeviceTimeStateData(): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x16, // 指令
            0x01, // 类型
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }
    @get:JvmName("deviceTimeStateData") val deviceTimeStateData get() = getDeviceTimeStateData()

    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x0C
    // reset指令
    fun getResetData(): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x0C, // 指令
            0x2E, // recover恢复出厂设置
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /*****ELBU灯******/

    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x00
    // 请求状态
    fun getELBUDeviceStateData(): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x00, // 指令
            0x01, // 类型
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x0A
    // 定时请求状态
    fun getELBUDeviceTimeStateData(type: Int): ByteArray {
        // Shares command 0x0A with getNewSetTimerData, but byte 2 is fixed at 0x02 here and the
        // caller's type moves to byte 3.
        return byteArrayOf(
            0x1D, // 开头
            0x0A, // 指令
            0x02, // 类型
            type.toByte(), // 类型
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /*****ELDU******/
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x18
    // 设置音乐和音量
    fun getSetSleepMusicAndVolume(musicIndex: Int, volume: Int, isPlaying: Int): ByteArray {
        // The wire order is volume, then music index, which is the reverse of the parameter order.
        return byteArrayOf(
            0x1D, // 开头
            0x18, // 指令
            0x01, // 类型
            volume.toByte(), // 音量
            musicIndex.toByte(), // 音乐Index
            isPlaying.toByte(), // 音乐是否播放状态
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /*****ELDU******/
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x18
    // 设置音乐和音量
    fun getSleepMusicAndVolumeStateData(musicIndex: Int = 1, volume: Int = 32, isPlaying: Int = 1): ByteArray {
        // The same frame as getSetSleepMusicAndVolume except byte 6 is 0x00 instead of 0xFF. The
        // defaults send index 1, volume 32, playing 1.
        return byteArrayOf(
            0x1D, // 开头
            0x18, // 指令
            0x01, // 类型
            volume.toByte(), // 音量
            musicIndex.toByte(), // 音乐Index
            isPlaying.toByte(), // 音乐是否播放状态
            0x00, // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /*****ELDU******/
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x1F
    // 设置睡眠闹钟
    fun getSleepTimerData(timer: LampFullTimerModel): ByteArray {
        // A 19-byte frame with no reserved padding. Byte order runs id, enable, hour, minute,
        // duration, colorType, three colour-dependent bytes, musicId, volume, weekMask, end
        // action, lightEffectType, brightness. Any end action other than turnOff is sent as 1.
        return byteArrayOf(
            0x1D, // 开头
            0x1F, // 指令
            0x01, // 类型  1。 闹钟
            timer.id.toByte(), // id
            (if(timer.enable) 1 else 0).toByte(), // enable
            (timer.hour).toByte(), // 时
            (timer.minute).toByte(), // 分
            (timer.durationMin).toByte(), // 光效持续时间
            (timer.colorType).toByte(), // lightType
            when(timer.colorType){
                // colorType 0 fills all three bytes with red, green and blue. Type 1 sends the
                // warm-light value and types 2 and up send modelValue, each followed by two zero
                // bytes.
                0 -> timer.colorRedValue
                1 -> timer.warmLightVlaue
                else -> timer.modelValue
            }.toByte(),
            (if (timer.colorType == 0) timer.colorGreenValue else 0).toByte(),
            (if (timer.colorType == 0) timer.colorBlueValue else 0).toByte(),
            (timer.musicId).toByte(),
            (timer.volume).toByte(),
            (timer.weekMask).toByte(),
            (if (timer.endAction == TimerEndAction.turnOff) 0 else 1).toByte(),
            (timer.lightEffectType).toByte(),
            (timer.brightteness).toByte(),
            0xD1.toByte(), // 结尾
        )
    }


    /*****ELFS******/
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x22
    // 设置打开声控灯
    fun getSoundDetectionData(
        isSynchronous: Int = 0xFF,
        sensitivity: Int = 0xFF,
    ): ByteArray {
        // A 0xFF isSynchronous means off. Calling with no arguments sends switch 0x00 and ignores
        // sensitivity. Any other value sends switch 0x01 with both values.
        return if (isSynchronous == 0xFF) {
            byteArrayOf(
                0x1D, // 开头
                0x22, // 指令
                0x01, // 类型
                0x00, // voicectlSwitch
                0xFF.toByte(), // sensor
                0xFF.toByte(), // brightness
                0xFF.toByte(), // 保留
                0xFF.toByte(), // 保留
                0xD1.toByte(), // 结尾
            )
        } else {
            byteArrayOf(
                0x1D, // 开头
                0x22, // 指令
                0x01, // 类型
                0x01, // voicectlSwitch
                (isSynchronous).toByte(), // sensor
                (sensitivity).toByte(), // brightness
                0xFF.toByte(), // 保留
                0xFF.toByte(), // 保留
                0xD1.toByte(), // 结尾
            )
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x23
    // 设置打开和关闭灯
    fun getSetLightState(value: Int): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x23, // 指令
            0x01, // 类型
            value.toByte(),
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }

    /*****ELFS******/
    @OptIn(ExperimentalStdlibApi::class)
    // 0x1D 0x21
    // 请求电量
    fun getPowerLevelData(): ByteArray {
        return byteArrayOf(
            0x1D, // 开头
            0x21, // 指令
            0x01, // 类型
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        )
    }


    // 0x1D 0x24
    // 时区相关
    fun getEquationOfTimeState(): ByteArray {
        // The sign byte is 1 only when first equals "+"; any other string gives 0. The two numbers
        // follow unchanged, e.g. ("+", 5, 30) goes out as 01 05 1E.
        val tamp = TimeUtil.getTimezoneOffset()
        return byteArrayOf(
            0x1D, // 开头
            0x24, // 指令
            0x01, // 类型
            (if (tamp.first == "+") 1 else 0).toByte(), // 时区正负符号
            (tamp.second).toByte(), // 时区
            (tamp.third).toByte(), // 分钟
            0xFF.toByte(), // 保留
            0xFF.toByte(), // 保留
            0xD1.toByte(), // 结尾
        ).apply {
            printData("getEquationOfTimeState", this)
        }
    }

    private fun printData(str: String, mBytes: ByteArray) {
        println("$str mBytes = ${mBytes.getHexString()}")
    }

    private fun ByteArray.getHexString(): String {
        // With a Byte argument, %02X prints negative values as unsigned, so -1 shows as FF.
        return joinToString(" ") { String.format("%02X", it) }
    }


}
