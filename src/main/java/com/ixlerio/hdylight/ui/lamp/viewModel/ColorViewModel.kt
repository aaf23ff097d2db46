/*
 * Turns the lamp color screen's picker, palette, wheel and slider input into Bluetooth commands,
 * and holds the Compose state those controls read. Each input updates the state, builds a packet
 * with BleDataUtil, hands it to BleDeviceUtil and mirrors the result into ColorUtil. Continuous
 * drags go through addData, and a final value of 1000 flushes with sendEndData. controlType
 * decides between whole-lamp packets and per-segment packets, with selectSegment naming the
 * segment. Custom palette colors are saved to and restored from SharedPreferencesUtil under keys
 * chosen by commonColorsType, so that value must be set before the init coroutine runs.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class ColorViewModel : ViewModel() {
    /**
     * Chooses the palette layout and preference keys: 0 restores custom slots 3 and 4 of
     * towColors, and 1 loads fixed presets and restores all five towColors; init and saveColor
     * branch on it, and other values do neither.
     */
    var commonColorsType = 0
    var isSegmented = false
    var isShowProgressButton = false
    var lightType = 0 //0  dob  1  0-10v

    // The lamp view models set these in the Java form.
    @JvmName("putCommonColorsType") fun setCommonColorsType(type: Int) { commonColorsType = type }
    /**
     * A Kotlin var already compiles to a setter with this name (the is-prefixed property also
     * yields setShowProgressButton), so these functions need other JVM names to avoid a signature
     * clash.
     */
    @JvmName("putShowProgressButton") fun setShowProgressButton(show: Boolean) { isShowProgressButton = show }
    @JvmName("putLightType") fun setLightType(type: Int) { lightType = type }
    /**
     * The color the screen shows, set by the pickers, palette taps and RGB input; the private
     * updateColor sends whatever it holds.
     */
    var selectColor = mutableStateOf(Color.White)

    //0选色板  1 色盘 2 cct
    var selectPicker = mutableStateOf(0)

    //0渐变  1不渐变
    var isGradient = mutableStateOf(0)

    //0一路控制  1分路控制
    var controlType = mutableStateOf(0)

    //选中的颜色索引
    var selectColorIndex = mutableStateOf(0)

    //一路亮度值
    var brightness = mutableStateOf(50)

    /* 0  第一区 亮度
    1  第二区 亮度
    2  第三区  亮度   */
    var segmentedBrightness: MutableList<Int> = mutableStateListOf(100, 100, 100)

    //0  第一区 1 第二区 2 第三区 3 四区 4 五区 选中的区域索引
    var selectSegment = mutableStateOf(0)
    /**
     * First palette row; its indices 0 to 4 are stored directly in selectColorIndex, and with
     * commonColorsType 1 the init block replaces entries 1 to 4.
     */
    val oneColors: SnapshotStateList<Color> = mutableStateListOf(
        Color.Red,
        Color(0xFFFF8000),
        Color(76, 255, 11),
        Color.Green,
        Color.Cyan

    )

    /**
     * 0  蓝
     * 1 紫色
     * 2 白色
     * 3 自定义
     * 4 自定义
     */
    val towColors: SnapshotStateList<Color> = mutableStateListOf(
        Color.Blue,
        Color(0xFFFF0080),
        Color.White,
        Color.Black,
        Color.Black

    )
    /**
     * One key per towColors slot, same order, used only when commonColorsType is 1 to save and
     * restore that row.
     */
    val safetyTowColorsKey: Array<String> =
        arrayOf(
            "oneSafetyColor",
            "towSafetyColor",
            "threeSafetyColor",
            "fourSafetyColor",
            "fiveSafetyColor"
        )

    init {
        // Dispatchers.Main dispatches rather than running in place, so when the model is built on
        // the main thread this body runs after the current task, letting a commonColorsType set
        // right after construction pick the branch.
        viewModelScope.launch(Dispatchers.Main) {
            if (commonColorsType == 0) {
                towColors[3] =
                    Color(SharedPreferencesUtil.getInstance().getColor("oneColor"))
                towColors[4] =
                    Color(SharedPreferencesUtil.getInstance().getColor("towColor"))
            } else if (commonColorsType == 1) {
                // These fixed presets replace the defaults for layout 1 only.
                oneColors[1] = Color(0xFF, 0x8E, 0x00)
                oneColors[2] = Color(0xFF, 0xFF, 0xFF)
                oneColors[3] = Color(0xFF, 0xAB, 0x3D)
                oneColors[4] = Color(0x00, 0xFF, 0xFF)
                towColors[0] =
                    Color(SharedPreferencesUtil.getInstance().getColor(safetyTowColorsKey[0]))
                towColors[1] =
                    Color(SharedPreferencesUtil.getInstance().getColor(safetyTowColorsKey[1]))
                towColors[2] =
                    Color(SharedPreferencesUtil.getInstance().getColor(safetyTowColorsKey[2]))
                towColors[3] =
                    Color(SharedPreferencesUtil.getInstance().getColor(safetyTowColorsKey[3]))
                towColors[4] =
                    Color(SharedPreferencesUtil.getInstance().getColor(safetyTowColorsKey[4]))
            }
        }
    }

    /**
     * Applies the picker chosen in selectPicker: 0 and 1 reset to a color and send it through the
     * private updateColor, while 2 to 4 send a fixed mode packet and preview color directly; any
     * other value does nothing.
     */
    fun changPicker() {
        when (selectPicker.value) {
            0 -> {
                selectColor.value = Color.Blue
                updateColor()
            }

            1 -> {
                selectColor.value = Color.White
                updateColor()
            }

            2 -> {
                selectColor.value = Color.Yellow
                BleDeviceUtil.getInstance().addEndData(
                    BleDataUtil.getInstance().getNewColorData(4, 0, 100, 0)
                )
                ColorUtil.getInstance().setColor(selectColor.value)
            }

            3 -> {
                selectColor.value = Color.Yellow
                if (lightType == 0) {
                    BleDeviceUtil.getInstance().addEndData(
                        BleDataUtil.getInstance().getNewColorData(3, 100, 0, 0)
                    )
                } else {
                    // For floor sync devices, level 99 is queued first and level 100 follows 100
                    // ms later on viewModelScope; other 0-10V lamps get mode 2 instead of mode 3.
                    if (TransferUtil.getInstance().isFloorSyncDevice()) {
                        BleDeviceUtil.getInstance().addEndData(
                            BleDataUtil.getInstance().getNewColorData(3, 99, 0, 0)
                        )
                        viewModelScope.launch {
                            delay(100)
                            BleDeviceUtil.getInstance().addEndData(
                                BleDataUtil.getInstance().getNewColorData(3, 100, 0, 0)
                            )
                        }

                    } else {
                        BleDeviceUtil.getInstance().addEndData(
                            BleDataUtil.getInstance().getNewColorData(2, 100, 0, 0)
                        )
                    }

                }
                ColorUtil.getInstance().setColor(selectColor.value)

            }

            4 -> {
                selectColor.value = Color.White
                BleDeviceUtil.getInstance().addEndData(
                    BleDataUtil.getInstance().getNewColorData(2, 100, 0, 0)
                )
                ColorUtil.getInstance().setColor(selectColor.value)
            }
        }
    }


    /**
     * type "change" queues each drag step with addData, while "onDragCancel" and "onDragEnd" send
     * the final value with sendImportanceData; any other type only updates state and ColorUtil.
     */
    fun updateBrightness(type: String, brightness: Int) {
        this.brightness.value = brightness;
        if (controlType.value == 0) {
            when (type) {
                "change" -> {
                    BleDeviceUtil.getInstance().addData(
                        BleDataUtil.getInstance().getNewBrightnessData(brightness = brightness)
                    )
                }

                "onDragCancel", "onDragEnd" -> {
                    BleDeviceUtil.getInstance().sendImportanceData(
                        BleDataUtil.getInstance().getNewBrightnessData(brightness = brightness)
                    )
                }
            }
            ColorUtil.getInstance().brightness = brightness
        } else {
            // selectSegment must index into segmentedBrightness, which holds three entries.
            segmentedBrightness[selectSegment.value] = brightness
            when (type) {
                "change" -> {
                    // Packets number segments from 1, so selectSegment 0 goes out as segment 1.
                    BleDeviceUtil.getInstance().addData(
                        BleDataUtil.getInstance()
                            .getSegmentBrightnessData(selectSegment.value + 1, brightness)
                    )
                }

                "onDragCancel", "onDragEnd" -> {
                    BleDeviceUtil.getInstance().sendImportanceData(
                        BleDataUtil.getInstance()
                            .getSegmentBrightnessData(selectSegment.value + 1, brightness)
                    )
                }
            }
            ColorUtil.getInstance()
                .setWallSegmentBrightness(selectSegment.value, brightness)
        }
    }

    /**
     * red 1000 marks the end of a drag: nothing new is sent or saved, queued data is flushed, and
     * the preview below is refreshed from the unchanged selectColor.
     */
    fun updateColor(red: Int, green: Int, blue: Int) {
        if (red != 1000) {
            // Packs opaque ARGB: red 255, green 128, blue 0 gives 0xFF000000 + 0xFF0000 + 0x8000 =
            // 0xFFFF8000.
            selectColor.value =
                Color(((red shl 16) + 0xff000000 + (green shl 8) + blue).toLong())
            if (controlType.value == 0) {
                BleDeviceUtil.getInstance().addData(
                    BleDataUtil.getInstance().getNewColorData(1, red, green, blue)
                )
            } else {
                BleDeviceUtil.getInstance().addData(
                    BleDataUtil.getInstance()
                        .getSegmentColorData(selectSegment.value + 1, red, green, blue)
                )
            }
            saveColor(((red shl 16) + 0xff000000 + (green shl 8) + blue).toLong())
        } else {
            BleDeviceUtil.getInstance().sendEndData()
        }
        // Also runs for the end marker, so ColorUtil always ends on the last chosen color.
        if (controlType.value == 0) {
            ColorUtil.getInstance().setColor(selectColor.value)
        } else {
            ColorUtil.getInstance()
                .setWallSegmentColor(selectSegment.value, selectColor.value)
        }
    }

    /**
     * Stores a custom color in the palette slot picked by selectColorIndex. In layout 0 only
     * indices 8 and 9 (towColors slots 3 and 4) are saved; other indices are ignored.
     */
    fun saveColor(color: Long) {
        if (commonColorsType == 0) {
            if (selectColorIndex.value == 8) {
                SharedPreferencesUtil.getInstance().putColor("oneColor", color)
                towColors[3] = Color(color)

            } else if (selectColorIndex.value == 9) {
                SharedPreferencesUtil.getInstance().putColor("towColor", color)
                towColors[4] = Color(color)
            }
        } else if (commonColorsType == 1) {
            // Layout 1 maps the second row back to slot order: selectColorIndex 7 gives index 2,
            // key threeSafetyColor and towColors[2]; first-row indices below 5 give a negative
            // index and are skipped.
            val index = selectColorIndex.value - 5
            if (index >= 0) {
                SharedPreferencesUtil.getInstance()
                    .putColor(safetyTowColorsKey[index % 5], color)
                towColors[index % 5] = Color(color)

            }
        }

    }

    /**
     * Maps a wheel angle to cold and warm percentages that add to 100: angle 90 gives w 50 and c
     * 50, 0 gives w 0 and c 100, 180 gives w 100, and 270 gives c 50 again. Angle 1000 flushes
     * instead.
     */
    fun updateCW(angle: Int) {
        if (angle != 1000) {
            val c: Int
            val w: Int
            if (angle > 180) {
                c = ((angle - 180) / 180.0 * 100).toInt()
                w = 100 - c
            } else {
                w = (angle / 180.0 * 100).toInt()
                c = 100 - w
            }

            BleDeviceUtil.getInstance().addData(
                BleDataUtil.getInstance().getNewColorData(4, w, c, 0)
            )
            // The preview's blue channel tracks warmth: w 50 gives 127 after truncation.
            ColorUtil.getInstance().setColor(
                Color(255, 255, (w * 2.55).toInt())
            )
        } else {
            BleDeviceUtil.getInstance().sendEndData()
        }
    }


    /**
     * Only angles above 180 set a level, falling from about 100 just past 180 to 0 at 360 (270
     * gives 50); angles up to 180 give 0.
     */
    fun updateC(angle: Int) {
        if (angle != 1000) {
            val c: Int
            if (angle > 180) {
                c = (100 - (angle - 180) / 180.0 * 100).toInt()
            } else {
                c = 0
            }
            val type: Int = if (lightType == 0) {
                3
            } else {
                2
            }
            BleDeviceUtil.getInstance().addData(
                BleDataUtil.getInstance().getNewColorData(type, c, 0, 0)
            )
            // Preview is white with alpha (100 - c) × 2.55, so c 50 gives alpha 127.
            ColorUtil.getInstance().setColor(
                Color(
                    255,
                    255,
                    255,
                    ((100 - c) * 2.55).toInt()
                )
            )
        } else {
            BleDeviceUtil.getInstance().sendEndData()
        }
    }

    /**
     * Level is V-shaped around 180: angle 0 gives 100, 90 gives 50, 180 gives 0 and 270 gives 50.
     */
    fun updateW(angle: Int) {
        if (angle != 1000) {
            val w: Int
            if (angle > 180) {
                w = ((angle - 180) / 180.0 * 100).toInt()
            } else {
                w = 100 - (angle / 180.0 * 100).toInt()
            }
            // Mode depends on the floor sync check here, not on lightType as in updateC.
            val type: Int = if (TransferUtil.getInstance().isFloorSyncDevice()) {
                3
            } else {
                2
            }
            println("w = $w")
            BleDeviceUtil.getInstance().addData(
                BleDataUtil.getInstance().getNewColorData(type, w, 0, 0)
            )
            ColorUtil.getInstance().setColor(
                Color(255, 255, 0, (w * 2.55).toInt())
            )
        } else {
            BleDeviceUtil.getInstance().sendEndData()
        }
    }

    /**
     * In layout 1, tapping slot 3 sends a fixed mode-3 level 100 packet instead of the slot's RGB,
     * and ColorUtil is not updated.
     */
    fun updateOneColor(index: Int) {
        selectColorIndex.value = index
        selectColor.value = oneColors[index]
        if (commonColorsType == 1 && index == 3) {
            BleDeviceUtil.getInstance().sendImportanceData(
                BleDataUtil.getInstance().getNewColorData(3, 100, 0, 0)
            )
        } else {
            updateColor()
        }
    }

    /**
     * Adds 5 so second-row picks (5 to 9) stay apart from first-row picks and match the indices
     * saveColor expects.
     */
    fun updateTowColor(index: Int) {
        selectColorIndex.value = index + 5
        // Black marks an empty custom slot: the index is still selected, so the next RGB input
        // both sends and saves into that slot.
        if (towColors[index] != Color.Black) {
            selectColor.value = towColors[index]
            updateColor()
        }
    }

    /**
     * Sends the whole-lamp or per-segment flag, and from then on every color and brightness method
     * follows the matching branch.
     */
    fun updateControlType(type: Int) {
        controlType.value = type
        BleDeviceUtil.getInstance().addEndData(
            BleDataUtil.getInstance().getIsSegmentedData(controlType.value)
        )
        ColorUtil.getInstance().setWallSegment(type)
    }

    /**
     * Flips between 0 and 1; any value other than 0 becomes 0.
     */
    fun updateGradient() {
        if (isGradient.value == 0) {
            isGradient.value = 1
        } else {
            isGradient.value = 0
        }
        BleDeviceUtil.getInstance().addEndData(
            BleDataUtil.getInstance().getIsGradientData(isGradient.value)
        )
        ColorUtil.getInstance().setIsGradient(isGradient.value)
    }


    fun updateSelectSegment(index: Int) {
        selectSegment.value = index
    }

    /**
     * Converts the 0 to 1 float channels to 0 to 255 by truncation, so 0.5 becomes 127, and queues
     * a single final packet with addEndData.
     */
    private fun updateColor() {
        val r = (selectColor.value.red * 255).toInt()
        val g = (selectColor.value.green * 255).toInt()
        val b = (selectColor.value.blue * 255).toInt()
        if (controlType.value == 0) {
            BleDeviceUtil.getInstance().addEndData(
                BleDataUtil.getInstance().getNewColorData(1, r, g, b)
            )

            ColorUtil.getInstance().setColor(selectColor.value)
        } else {
            BleDeviceUtil.getInstance().addEndData(
                BleDataUtil.getInstance()
                    .getSegmentColorData(selectSegment.value + 1, r, g, b)
            )
            ColorUtil.getInstance()
                .setWallSegmentColor(selectSegment.value, selectColor.value)
        }
    }

    /**
     * Sends the given color at once with sendImportanceData without changing selectColor or
     * ColorUtil.
     */
    fun updateColor(color: Color) {
        val r = (color.red * 255).toInt()
        val g = (color.green * 255).toInt()
        val b = (color.blue * 255).toInt()
        if (controlType.value == 0) {
            BleDeviceUtil.getInstance().sendImportanceData(
                BleDataUtil.getInstance().getNewColorData(1, r, g, b)
            )
        } else {
            BleDeviceUtil.getInstance().sendImportanceData(
                BleDataUtil.getInstance()
                    .getSegmentColorData(selectSegment.value + 1, r, g, b)
            )
        }
    }
}
