/*
 * Formats one byte as two lowercase hex digits. Masking with 0xFF turns -1 into 255, which prints
 * as "ff".
 */
package com.ixlerio.hdylight.util

/**
 * 将单个字节转为两位小写十六进制字符串
 */
internal object ConvertDataToMacString : (Byte) -> CharSequence{
    override fun invoke(it: Byte): CharSequence {
        return "%02x".format(it.toInt() and 0xFF)
    }
}
