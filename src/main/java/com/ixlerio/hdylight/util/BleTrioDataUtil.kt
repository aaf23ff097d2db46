/*
 * Builds fixed ten-byte frames for light control commands, each starting with 0x1D and ending with
 * 0xD1, with the second byte differing per builder. Callers get the shared instance through
 * getInstance and call one builder per command; no builder keeps state between calls. Int
 * arguments are narrowed by toByte to their low eight bits, and slots a command does not use are
 * filled with 0xFF. Byte 8 carries lightType in every frame except the reset frame.
 */
package com.ixlerio.hdylight.util

class BleTrioDataUtil {
    companion object {
        private var bleDataUtil: BleTrioDataUtil? = null
        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): BleTrioDataUtil {
            if (bleDataUtil == null) bleDataUtil = BleTrioDataUtil()
            return bleDataUtil!!
        }
    }

    /**
     * 开关灯
     * @param lightType 灯类型
     */
    fun getTrioOpenOrCloseData(type: Int, isOpen: Boolean,lightType: Int): ByteArray {
        // Byte 3 is 0x0F when isOpen is true and 0x00 otherwise; the four 0xFF bytes pad the frame
        // to ten bytes.
        return byteArrayOf(0x1D, 0x04, type.toByte(), if (isOpen) 0x0F else 0.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(), 0xff.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 亮度
     * @param lightType 灯类型
     */
    fun getTrioBrightnessData(type: Int = 0x00, brightness: Int, lightType: Int): ByteArray {
        // type defaults to 0x00 when omitted; brightness keeps only its low eight bits, so 300
        // becomes 44.
        return byteArrayOf(0x1D.toByte(), 0x01.toByte(), type.toByte(), brightness.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 电机转速
     * @param lightType 灯类型
     */
    fun getTrioMotorSpeedData(speed: Int,lightType: Int): ByteArray {
        return byteArrayOf(0x1D.toByte(), 0x14.toByte(), speed.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 颜色
     * @param lightType 灯类型
     */
    fun getTrioColorData(type: Int, red: Int, green: Int, blue: Int,lightType: Int): ByteArray {
        // red, green and blue fill bytes 3 to 5 in that order, each cut to its low eight bits.
        val colorArr = byteArrayOf(0x1D.toByte(), 0x05.toByte(), type.toByte(), red.toByte(), green.toByte(), blue.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
        printlnToByteArray(colorArr)
        return colorArr
    }

    /**
     * 是否分段
     * @param lightType 灯类型
     */
    fun getTrioIsSegmentedData(segmentedType: Int,lightType: Int): ByteArray {//0-非分段 1-分段
        return byteArrayOf(0x1D.toByte(), 0x0D.toByte(), segmentedType.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 分段亮度
     * @param lightType 灯类型
     */
    fun getTrioSegmentBrightnessData(segmentedType: Int, brightness: Int,lightType: Int): ByteArray {
        // Same layout as getTrioBrightnessData but with a different second byte and segmentedType
        // in byte 2.
        return byteArrayOf(0x1D.toByte(), 0x0E.toByte(), segmentedType.toByte(), brightness.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 分段颜色
     * @param lightType 灯类型
     */
    fun getTrioSegmentColorData(segmentedType: Int, red: Int, green: Int, blue: Int,lightType: Int): ByteArray {
        return byteArrayOf(0x1D.toByte(), 0x0F.toByte(), segmentedType.toByte(), red.toByte(), green.toByte(), blue.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 渐变开关
     * @param lightType 灯类型
     */
    fun getTrioIsGradientData(isGradient: Int,lightType: Int): ByteArray {
        // isGradient is an Int and is sent as passed, unlike the Boolean open flags that are
        // mapped to 0x0F or 0x00.
        return byteArrayOf(0x1D.toByte(), 0x10.toByte(), isGradient.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 速度
     * @param lightType 灯类型
     */
    fun getTrioSpeedData(speed: Int,lightType: Int): ByteArray {
        // Shares its layout with getTrioMotorSpeedData; only the second byte, 0x02 versus 0x14,
        // tells the two speeds apart.
        return byteArrayOf(0x1D.toByte(), 0x02.toByte(), speed.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 灯特效模式
     * @param lightType 灯类型
     */
    fun getTrioModelData(type: Int, model: Int,lightType: Int): ByteArray {
        return byteArrayOf(0x1D.toByte(), 0x03.toByte(), type.toByte(), model.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 外部麦克风模式
     * @param lightType 灯类型
     */
    fun getTrioExternalMicModel(model: Int,lightType: Int): ByteArray {
        // The frame carries model plus one, so model 0 is sent as 0x01.
        return byteArrayOf(0x1D.toByte(), 0x06.toByte(), (model + 1).toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 灵敏度
     * @param lightType 灯类型
     */
    fun getTrioSensitivityData(sensitivity: Int,lightType: Int): ByteArray {
        return byteArrayOf(0x1D.toByte(), 0x07.toByte(), sensitivity.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(),  0xD1.toByte())
    }

    /**
     * 定时
     * @param lightType 灯类型
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun getTrioSetTimerData(
        type: Int,
        isOpen: Boolean,
        hour: Int,
        min: Int,
        weeks: Int,
        flag: Boolean,
        lightType: Int
    ): ByteArray {
        // Byte 6 holds weeks, with 0x80 added when flag is true: weeks 0x15 becomes 0x95, which
        // sets the top bit as long as weeks is below 0x80.
        val timerArr = byteArrayOf(
            0x1D.toByte(),
            0x0A.toByte(),
            type.toByte(),
            if (isOpen) 0x0F.toByte() else 0.toByte(),
            hour.toByte(),
            min.toByte(),
            (if (flag) weeks + 0x80 else weeks).toByte(),
            0xFF.toByte(),
            lightType.toByte(),
            0xD1.toByte()
        )
        print("定时数据:")
        // Logs all ten bytes as two-digit hex, such as 0x1d, using the stdlib toHexString that
        // needs the ExperimentalStdlibApi opt-in.
        for (i in 0..9) {
            print("  0x${timerArr[i].toHexString()}")
        }
        println()
        return timerArr
    }

    /**
     * RGB灯序
     * @param lightType 灯类型
     */
    fun getTrioLineSequenceData(str: String,lightType: Int): ByteArray {
        // Maps the colour order string to a byte by exact, case-sensitive match; any unlisted
        // string, including RGB, falls to 0x01.
        val lineSequence = when (str) {
            "RBG" -> {
                0x02.toByte()
            }

            "BRG" -> {
                0x03.toByte()
            }

            "BGR" -> {
                0x04.toByte()
            }

            "GRB" -> {
                0x05.toByte()
            }

            "GBR" -> {
                0x06.toByte()
            }

            else -> {
                0x01.toByte()
            }
        }
        return byteArrayOf(0x1D.toByte(), 0x09.toByte(), lineSequence, 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    /**
     * 恢复出厂指令
     */
    fun getTrioResetData(): ByteArray {
        // Takes no lightType: byte 2 is fixed at 0x2E and byte 8 at 0x00.
        return byteArrayOf(0x1D.toByte(), 0x0C.toByte(), 0x2E.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0x00.toByte(), 0xD1.toByte())
    }

    /**
     * 查询灯的状态
     * @param lightType 灯类型
     */
    fun getTrioDeviceStateData(lightType: Int): ByteArray {//查询
        // Differs from the timer query only in its second byte, 0x15 versus 0x16; both put 0x01 in
        // byte 2.
        return byteArrayOf(0x1D.toByte(), 0x15.toByte(), 0x01.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(),  0xD1.toByte())
    }

    /**
     * 查询灯的定时状态
     * @param lightType 灯类型
     */
    fun getTrioTimeStateData(lightType: Int): ByteArray {//查询
        return byteArrayOf(0x1D.toByte(), 0x16.toByte(), 0x01.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),lightType.toByte(), 0xD1.toByte())
    }

    fun printlnToByteArray(byteArray: ByteArray) {
    }
}
