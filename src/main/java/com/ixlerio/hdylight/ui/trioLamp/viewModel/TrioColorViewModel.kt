/*
 * Holds Compose state for three lights and turns UI events into Bluetooth packets, which
 * BleTrioDataUtil builds and BleDeviceUtil queues or sends. Public methods take a light index from
 * the UI, change the matching state first, then build the packet from the new value. Power toggles
 * are also reported to TransferUtil. selectColorIndex links the swatch rows to saveColor, so a
 * custom slot must be selected (updateTowColor) before updateColor can store a colour into it.
 * sideSelect decides whether side brightness and colour go to the whole strip (0) or to one
 * segment (1 to 4).
 */
package com.ixlerio.hdylight.ui.trioLamp.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import com.ixlerio.hdylight.util.TransferUtil

class TrioColorViewModel : ViewModel() {

    var selectButton = mutableStateOf(0)

    var isOpenLowerLight = mutableStateOf(false)
    var isShowLowerLight = mutableStateOf(false)
    var lowerBrightness = mutableStateOf(50)

    var isOpenUpperLight = mutableStateOf(false)
    var isShowUpperLight = mutableStateOf(false)
    var selectUpperLightPicker = mutableStateOf(0)
    var upperLightColor = mutableStateOf(Color.White)
    var upperSpeed = mutableStateOf(50)
    var upperBrightness = mutableStateOf(50)

    var isOpenSideLight = mutableStateOf(false)
    var isShowSideLight = mutableStateOf(false)
    var sideBrightness = mutableStateOf(50)
    var sideSelect = mutableStateOf(0)
    var isSideGradient = mutableStateOf(false)
    /**
     * Holds one colour per side segment, where index i belongs to segment i + 1. updateColor
     * writes here only when sideSelect is between 1 and 4.
     */
    var sideSegmentedColors = mutableStateListOf(Color.Red, Color.Green, Color.Blue, Color.White)
    var sideLightColor = mutableStateOf(Color.White)
    var selectSideLightPicker = mutableStateOf(0)


    /**
     * Has five preset swatches. Picking one sets selectColorIndex to its index (0 to 4), so
     * saveColor never stores these.
     */
    val oneColors = arrayOf(Color.Red, Color(0xffff8800), Color.Yellow, Color.Green, Color.Cyan)

    // slots 3 and 4 hold the saved custom colors; black means the slot is empty
    val towColors = arrayOf(Color.Blue, Color(0xffff00ff), Color.White, Color.Black, Color.Black)
    /**
     * Values 0 to 4 mean a oneColors swatch and 5 to 9 mean towColors index + 5. Only 8 and 9 make
     * saveColor persist a colour.
     */
    var selectColorIndex = mutableStateOf(0)

    /**
     * Fills the two custom slots from preferences when the view model is created, so the saved
     * swatches show before any colour is picked.
     */
    init {
        towColors[3] = Color(SharedPreferencesUtil.getInstance().getColor("oneColor"))
        towColors[4] = Color(SharedPreferencesUtil.getInstance().getColor("towColor"))
    }


    fun updateSelectButton(button: Int) {
        this.selectButton.value = button
    }

    /**
     * lightType 0, 1 and 2 mean lower, upper and side. Any other value does nothing here.
     */
    fun updateIsOpenLight(lightType: Int) {
        when (lightType) {
            0 -> {
                updateIsOpenLowerLight()
            }

            1 -> {
                updateIsOpenUpperLight()
            }

            2 -> {
                updateIsOpenSideLight()
            }
        }
    }

    fun updateIsShowLight(lightType: Int) {
        when (lightType) {
            0 -> {
                updateIsShowLowerLight()
            }

            1 -> {
                updateIsShowUpperLight()
            }

            2 -> {
                updateIsShowSideLight()
            }
        }
    }

    /**
     * Unknown light types fall back to the lower light's icon, and getLightString falls back the
     * same way.
     */
    fun getLightIcon(lightType: Int): Int {
        return when (lightType) {
            0 -> {
                R.mipmap.trio_lower_light
            }

            1 -> {
                R.mipmap.trio_upper_light
            }

            2 -> {
                R.mipmap.trio_side_light
            }

            else -> {
                R.mipmap.trio_lower_light
            }
        }
    }

    fun getLightString(lightType: Int): Int {
        return when (lightType) {
            0 -> {
                R.string.trio_lower_light
            }

            1 -> {
                R.string.trio_upper_light
            }

            2 -> {
                R.string.trio_side_light
            }

            else -> {
                R.string.trio_lower_light
            }
        }
    }

    /**
     * Unknown light types report true, and getLightShowState does the same.
     */
    fun getLightOpenState(lightType: Int): Boolean {
        return when (lightType) {
            0 -> {
                isOpenLowerLight.value
            }

            1 -> {
                isOpenUpperLight.value
            }

            2 -> {
                isOpenSideLight.value
            }

            else -> {
                true
            }
        }
    }

    fun getLightShowState(lightType: Int): Boolean {
        return when (lightType) {
            0 -> {
                isShowLowerLight.value
            }

            1 -> {
                isShowUpperLight.value
            }

            2 -> {
                isShowSideLight.value
            }

            else -> {
                true
            }
        }
    }

    /**
     * The flag is flipped before the packet is built, so the packet carries the new on/off state.
     * The last argument picks the light: 128 for lower, 1 for upper and 0 for side, the same
     * values the brightness packets use.
     */
    private fun updateIsOpenLowerLight() {
        isOpenLowerLight.value = !isOpenLowerLight.value
        BleDeviceUtil.getInstance().addEndData(
            BleTrioDataUtil.getInstance().getTrioOpenOrCloseData(
                0, isOpenLowerLight.value, 128
            )
        )
        TransferUtil.getInstance().updateDevicePropertiesIsLowerPower(isOpenLowerLight.value)
    }

    /**
     * Only the local show flag changes, and no packet is sent. The same holds for the other show
     * toggles.
     */
    private fun updateIsShowLowerLight() {
        isShowLowerLight.value = !isShowLowerLight.value
    }

    private fun updateIsOpenUpperLight() {
        isOpenUpperLight.value = !isOpenUpperLight.value
        BleDeviceUtil.getInstance().addEndData(
            BleTrioDataUtil.getInstance().getTrioOpenOrCloseData(
                0, isOpenUpperLight.value, 1
            )
        )
        TransferUtil.getInstance().updateDevicePropertiesIsUpperPower(isOpenUpperLight.value)
    }

    private fun updateIsShowUpperLight() {
        isShowUpperLight.value = !isShowUpperLight.value
    }

    private fun updateIsOpenSideLight() {
        isOpenSideLight.value = !isOpenSideLight.value
        BleDeviceUtil.getInstance().addEndData(
            BleTrioDataUtil.getInstance().getTrioOpenOrCloseData(
                0, isOpenSideLight.value, 0
            )
        )
        TransferUtil.getInstance().updateDevicePropertiesIsSidePower(isOpenSideLight.value)
    }

    private fun updateIsShowSideLight() {
        isShowSideLight.value = !isShowSideLight.value
    }

    /**
     * "change" events during a drag go through addData. onDragEnd and onDragCancel send the final
     * value through sendImportanceData instead. Any other type string sends nothing.
     */
    fun updateLowerBrightness(type: String, it: Int) {
        when (type) {
            "change" -> {
                BleDeviceUtil.getInstance().addData(
                    BleTrioDataUtil.getInstance().getTrioBrightnessData(
                        0, it, 128
                    )
                )
            }

            "onDragEnd", "onDragCancel" -> {
                BleDeviceUtil.getInstance().sendImportanceData(
                    BleTrioDataUtil.getInstance().getTrioBrightnessData(
                        0, it, 128
                    )
                )
            }
        }
    }

    /**
     * Slider values 0 to 9 send speed 0. Other values are inverted to 11 - floor(it / 10), so 10
     * sends 10, 50 sends 6 and 100 sends 1. A higher slider value therefore sends a smaller
     * number.
     */
    fun updateUpperSpeed(type: String, it: Int) {
        if (it in 0..9) {
            when (type) {
                "change" -> {
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioMotorSpeedData(
                            0, 1
                        )
                    )
                }

                "onDragEnd", "onDragCancel" -> {
                    BleDeviceUtil.getInstance().sendImportanceData(
                        BleTrioDataUtil.getInstance().getTrioMotorSpeedData(
                            0, 1
                        )
                    )
                }
            }
        } else {
            // A value above 100 falls below 1 here, for example 110 gives 0. A negative value
            // gives 11, for example -5 gives 11 - 0.
            when (type) {
                "change" -> {
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioMotorSpeedData(
                            11 - (it / 100.0 * 10).toInt(), 1
                        )
                    )
                }

                "onDragEnd", "onDragCancel" -> {
                    BleDeviceUtil.getInstance().sendImportanceData(
                        BleTrioDataUtil.getInstance().getTrioMotorSpeedData(
                            11 - (it / 100.0 * 10).toInt(), 1
                        )
                    )
                }
            }
        }
    }

    fun updateUpperBrightness(type: String, it: Int) {
        when (type) {
            "change" -> {
                BleDeviceUtil.getInstance().addData(
                    BleTrioDataUtil.getInstance().getTrioBrightnessData(
                        0, it, 1
                    )
                )
            }

            "onDragEnd", "onDragCancel" -> {
                BleDeviceUtil.getInstance().sendImportanceData(
                    BleTrioDataUtil.getInstance().getTrioBrightnessData(
                        0, it, 1
                    )
                )
            }
        }
    }

    /**
     * With sideSelect 0 the brightness goes to the whole side strip. Otherwise a segment packet is
     * sent for segment sideSelect.
     */
    fun updateSideBrightness(type: String, it: Int) {
        if (sideSelect.value == 0) {
            when (type) {
                "change" -> {
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioBrightnessData(
                            0, it, 0
                        )
                    )
                }

                "onDragEnd", "onDragCancel" -> {
                    BleDeviceUtil.getInstance().sendImportanceData(
                        BleTrioDataUtil.getInstance().getTrioBrightnessData(
                            0, it, 0
                        )
                    )
                }
            }
        } else {
            when (type) {
                "change" -> {
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioSegmentBrightnessData(
                            sideSelect.value, it, 0
                        )
                    )
                }

                "onDragEnd", "onDragCancel" -> {
                    BleDeviceUtil.getInstance().sendImportanceData(
                        BleTrioDataUtil.getInstance().getTrioSegmentBrightnessData(
                            sideSelect.value, it, 0
                        )
                    )
                }
            }
        }

    }

    /**
     * Builds an opaque ARGB value before sending, since 4278190080 is 0xFF000000. For example 255,
     * 136, 0 becomes 0xFFFF8800. saveColor keeps this value only when a custom slot is selected.
     * lightType 1 is the upper light and 3 is the side light; unlike the power methods, the side
     * light is 3 here, not 2.
     */
    fun updateColor(red: Int, green: Int, blue: Int, lightType: Int) {
        saveColor((red shl 16) + 4278190080L + (green shl 8) + blue)
        when (lightType) {
            1 -> {
                upperLightColor.value = Color(red, green, blue)
                BleDeviceUtil.getInstance().addData(
                    BleTrioDataUtil.getInstance().getTrioColorData(
                        1, red, green, blue, 1
                    )
                )
            }

            3 -> {
                if (sideSelect.value == 0) {
                    sideLightColor.value = Color(red, green, blue)
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioColorData(
                            1, red, green, blue, 0
                        )
                    )
                } else {
                    // sideSelect 1 to 4 map to list indices 0 to 3. A larger sideSelect would be
                    // out of range for the four-entry list.
                    sideSegmentedColors[sideSelect.value - 1] = Color(red, green, blue)
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioSegmentColorData(
                            sideSelect.value, red, green, blue, 0
                        )
                    )
                }
            }
        }
    }

    /**
     * This is the upper light's white mode. The preview is yellow with alpha angle / 100 * 255, so
     * 100 gives 255 and 50 gives 127. The packet uses mode 2 and carries angle where the red value
     * usually goes.
     */
    fun updateW(angle: Int, lightType: Int) {
        when (lightType) {
            1 -> {
                upperLightColor.value = Color(255, 255, 0, (angle / 100.0 * 255).toInt())
                BleDeviceUtil.getInstance().addData(
                    BleTrioDataUtil.getInstance().getTrioColorData(
                        2, angle, 255, 255, 1
                    )
                )
            }
        }
    }

    /**
     * Resets a light to its picker's default. Picker 0 sends white and picker 1 sends blue. Upper
     * picker 3 sends full white mode. Any other picker value sends nothing.
     */
    fun changPicker(buttonType: Int) {
        when (buttonType) {
            1 -> {
                if (selectUpperLightPicker.value == 0) {
                    updateColor(255, 255, 255, 1)
                } else if (selectUpperLightPicker.value == 1) {
                    updateColor(0, 0, 255, 1)
                } else if (selectUpperLightPicker.value == 3) {
                    updateW(100, 1)
                }
            }

            3 -> {
                if (selectSideLightPicker.value == 0) {
                    updateColor(255, 255, 255, 3)
                } else if (selectSideLightPicker.value == 1) {
                    updateColor(0, 0, 255, 3)
                }
            }
        }
    }

    /**
     * lightType 2 means the side light here and is passed to updateColor as 3. Colour channels are
     * floats from 0 to 1, scaled to 0 to 255 and truncated, so Color.Red gives 255, 0, 0.
     */
    fun updateOneColor(index: Int, lightType: Int) {
        selectColorIndex.value = index
        when (lightType) {
            1 -> {
                // A swatch colour is an RGB colour, so the upper light leaves white mode (picker
                // 3) and returns to picker 0.
                if (selectUpperLightPicker.value == 3) {
                    selectUpperLightPicker.value = 0
                }
                updateColor(
                    (oneColors[index].red * 255).toInt(),
                    (oneColors[index].green * 255).toInt(),
                    (oneColors[index].blue * 255).toInt(),
                    1
                )
            }

            2 -> {
                updateColor(
                    (oneColors[index].red * 255).toInt(),
                    (oneColors[index].green * 255).toInt(),
                    (oneColors[index].blue * 255).toInt(),
                    3
                )
            }
        }
    }

    fun updateTowColor(index: Int, lightType: Int) {
        // Slot 3 gives 8 and slot 4 gives 9, the two values saveColor checks. After this, the next
        // updateColor stores its colour into the selected slot.
        selectColorIndex.value = index + 5
        // A slot holding pure black counts as empty. A custom colour saved as exactly 0xFF000000
        // would therefore be treated as empty too.
        if (towColors[index] == Color.Black) {
            // empty slot, nothing to apply
        } else {
            when (lightType) {
                1 -> {
                    if (selectUpperLightPicker.value == 3) {
                        selectUpperLightPicker.value = 0
                    }
                    updateColor(
                        (towColors[index].red * 255).toInt(),
                        (towColors[index].green * 255).toInt(),
                        (towColors[index].blue * 255).toInt(),
                        1
                    )
                }

                2 -> {
                    updateColor(
                        (towColors[index].red * 255).toInt(),
                        (towColors[index].green * 255).toInt(),
                        (towColors[index].blue * 255).toInt(),
                        3
                    )
                }
            }
        }
    }

    /**
     * Writes both to preferences and to towColors, so the stored value and the shown swatch stay
     * the same. For any other selectColorIndex nothing is stored.
     */
    fun saveColor(color: Long) {
        if (selectColorIndex.value == 8) {
            SharedPreferencesUtil.getInstance().putColor("oneColor", color)
            towColors[3] = Color(color)
        } else if (selectColorIndex.value == 9) {
            SharedPreferencesUtil.getInstance().putColor("towColor", color)
            towColors[4] = Color(color)
        }
    }

    /**
     * sideSelect 0 makes later side brightness and colour calls address the whole strip. The
     * packet sends segmented flag 0.
     */
    fun selectSideAll() {
        sideSelect.value = 0
        BleDeviceUtil.getInstance().addEndData(
            BleTrioDataUtil.getInstance().getTrioIsSegmentedData(
                0, 0
            )
        )
    }

    /**
     * The flag is flipped first, then the packet sends 0 when gradient is now on and 1 when it is
     * now off.
     */
    fun updateSideGradient() {
        isSideGradient.value = !isSideGradient.value
        BleDeviceUtil.getInstance().addEndData(
            BleTrioDataUtil.getInstance().getTrioIsGradientData(
                if (!isSideGradient.value) 1 else 0, 0
            )
        )
    }

    /**
     * Sets which segment later side brightness and colour calls address. The packet sends
     * segmented flag 1 whichever segment is chosen.
     */
    fun updateSideSegment(segmentedIndex: Int) {
        sideSelect.value = segmentedIndex
        BleDeviceUtil.getInstance().addEndData(
            BleTrioDataUtil.getInstance().getTrioIsSegmentedData(
                1, 0
            )
        )
    }
}
