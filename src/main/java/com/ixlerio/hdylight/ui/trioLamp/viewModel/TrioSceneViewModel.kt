/*
 * Keeps the scene-selection state, icon and name tables, and scene codes for a lamp with two light
 * zones, and turns user choices into BLE packets. A lightType of 0 means the side light and 1 the
 * upper light; most getters treat any other value as upper. Each icon array holds all "off" icons
 * followed by the matching "on" icons, so the selected icon is found by adding the name count to
 * the index. Choosing a scene runs updateSelectScene, which updates the state and then calls
 * sendScene; sendScene maps the scene's string id to a code and queues it with
 * BleDeviceUtil.addEndData. Slider moves go through addData while dragging and sendImportanceData
 * when the drag ends, and all state is Compose MutableState so the UI redraws when it changes.
 */
package com.ixlerio.hdylight.ui.trioLamp.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil

/**
 * The index fields are never bounds-checked here, so callers must keep them within the table sizes
 * or the lookups throw.
 */
class TrioSceneViewModel : ViewModel()  {
    //Unselected icons first, then the selected icons in the same order
    val  upperSceneSImage= arrayOf(
        R.mipmap.trio_gradient_off,
        R.mipmap.trio_rainbow_off,
        R.mipmap.trio_breath_off,
        R.mipmap.trio_colorful_off,
        R.mipmap.trio_forest_off,
        R.mipmap.trio_terrace_off,
        R.mipmap.trio_autumn_off,
        R.mipmap.trio_flow_off,
        R.mipmap.trio_mountain_off,
        R.mipmap.trio_sky_off,
        R.mipmap.trio_sunrise_off,
        R.mipmap.trio_candlelight_off,
        R.mipmap.trio_gradient_on,
        R.mipmap.trio_rainbow_on,
        R.mipmap.trio_breath_on,
        R.mipmap.trio_colorful_on,
        R.mipmap.trio_forest_on,
        R.mipmap.trio_terrace_on,
        R.mipmap.trio_autumn_on,
        R.mipmap.trio_flow_on,
        R.mipmap.trio_mountain_on,
        R.mipmap.trio_sky_on,
        R.mipmap.trio_sunrise_on,
        R.mipmap.trio_candlelight_on
        )

    /**
     * Position i here matches the off icon at i and the on icon at i + 12 in upperSceneSImage; the
     * same id is also the key into upperScenesValues, so the three tables must be kept in the same
     * order.
     */
    val  upperScenesString= arrayOf(
        R.string.trio_gradient,
        R.string.trio_rainbow,
        R.string.trio_breath,
        R.string.trio_colorful,
        R.string.trio_forest,
        R.string.trio_terrace,
        R.string.trio_autumn,
        R.string.trio_flow,
        R.string.trio_mountain,
        R.string.trio_sky,
        R.string.trio_sunrise,
        R.string.trio_candlelight,

        )


    /**
     * Four groups, each twice as long as the matching group in sideScenesString (24, 10, 14, 14
     * against 12, 5, 7, 7), because each holds the off icons and then the on icons in the same
     * order.
     */
    val sideSceneSImage = arrayOf(
        arrayOf(
            R.mipmap.trio_forest_off,
            R.mipmap.trio_aurora_off,
            R.mipmap.trio_flame_off,
            R.mipmap.trio_ripple_off,
            R.mipmap.trio_rainbow_off,
            R.mipmap.trio_starlit_sky_off,
            R.mipmap.trio_lightning_off,
            R.mipmap.trio_ocean_off,
            R.mipmap.trio_meteor_off,
            R.mipmap.trio_sea_wave_off,
            R.mipmap.trio_waves_of_wheat_off,
            R.mipmap.trio_snowflake_off,

            R.mipmap.trio_forest_on,
            R.mipmap.trio_aurora_on,
            R.mipmap.trio_flame_on,
            R.mipmap.trio_ripple_on,
            R.mipmap.trio_rainbow_on,
            R.mipmap.trio_starlit_sky_on,
            R.mipmap.trio_lightning_on,
            R.mipmap.trio_ocean_on,
            R.mipmap.trio_meteor_on,
            R.mipmap.trio_sea_wave_on,
            R.mipmap.trio_waves_of_wheat_on,
            R.mipmap.trio_snowflake_on,
        ),
        arrayOf(
            R.mipmap.christmas_eve_icon_off,
            R.mipmap.trio_halloween_off,
            R.mipmap.trio_easter_off,
            R.mipmap.trio_valentines_day_off,
            R.mipmap.trio_carnival_off,



            R.mipmap.trio_christmas_on,
            R.mipmap.trio_halloween_on,
            R.mipmap.trio_easter_on,
            R.mipmap.trio_valentines_day_on,
            R.mipmap.trio_carnival_on,
        ),
        arrayOf(
            R.mipmap.trio_film_off,
            R.mipmap.trio_sunrise_off,
            R.mipmap.trio_sunset_off,
            R.mipmap.trio_candlelight_off,
            R.mipmap.trio_romantic_off,
            R.mipmap.trio_soft_off,
            R.mipmap.trio_birthday_off,

            R.mipmap.trio_film_on,
            R.mipmap.trio_sunrise_on,
            R.mipmap.trio_sunset_on,
            R.mipmap.trio_candlelight_on,
            R.mipmap.trio_romantic_on,
            R.mipmap.trio_soft_on,
            R.mipmap.trio_birthday_on,
        ),
        arrayOf(
            R.mipmap.trio_work_off,
            R.mipmap.trio_read_off,
            R.mipmap.trio_sleep_off,
            R.mipmap.trio_colorful2_off,
            R.mipmap.trio_party_off,
            R.mipmap.trio_disco_off,
            R.mipmap.trio_wedding_day_off,

            R.mipmap.trio_work_on,
            R.mipmap.trio_read_on,
            R.mipmap.trio_sleep_on,
            R.mipmap.trio_colorful2_on,
            R.mipmap.trio_party_on,
            R.mipmap.disco,
            R.mipmap.trio_wedding_day_on,
        ),
    )

    /**
     * The outer index is the group chosen by sideSelectType or sideSelectScenesButton, and the
     * inner index is the scene within that group.
     */
    val sideScenesString = arrayOf(

        arrayOf(
            R.string.trio_forest,
            R.string.trio_aurora,
            R.string.trio_flame,
            R.string.trio_ripple,
            R.string.trio_rainbow,
            R.string.trio_starlit_sky,
            R.string.trio_lightning,
            R.string.trio_ocean,
            R.string.trio_meteor,
            R.string.trio_sea_wave,
            R.string.trio_waves_of_wheat,
            R.string.trio_snowflake,
        ),
        arrayOf(
            R.string.trio_christmas,
            R.string.trio_halloween,
            R.string.trio_easter,
            R.string.trio_valentines_day,
            R.string.trio_carnival,
        ),
        arrayOf(
            R.string.trio_film,
            R.string.trio_sunrise,
            R.string.trio_sunset,
            R.string.trio_candlelight,
            R.string.trio_romantic,
            R.string.trio_soft,
            R.string.trio_birthday,

        ),
        arrayOf(
            R.string.trio_work,
            R.string.trio_read,
            R.string.trio_sleep,
            R.string.trio_colorful,
            R.string.trio_party,
            R.string.trio_disco,
            R.string.trio_wedding_day,
        )
    )


    //Record current selected scene
    var upperSelectSceneIndex = mutableStateOf(0)
    /**
     * sideSelectType is the group of the committed side scene, while sideSelectScenesButton is the
     * tab currently shown in the picker; the two differ until updateSelectScene copies the tab
     * into sideSelectType.
     */
    var sideSelectType = mutableStateOf(0)
    /**
     * Index within the committed group sideSelectType, not within the tab currently shown.
     */
    var sideSelectSceneIndex = mutableStateOf(0)
    var sideSelectScenesButton = mutableStateOf(0)

    //Custom panel, brightness and speed
    var upperLightBrightness = mutableStateOf(50)
    var upperLightSpeed = mutableStateOf(50)
    /**
     * Side values are kept apart from upper values; updateBrightness and updateSpeed take the
     * value as an argument and do not read these fields.
     */
    var sideLightBrightness = mutableStateOf(50)
    var sideLightSpeed = mutableStateOf(50)

    //Control the display and hiding of custom style panel
    var isShowUpperScenes = mutableStateOf(false)
    /**
     * Set by showSelectView, and cleared by hideSelectView or after a scene is picked.
     */
    var isShowSideScenes = mutableStateOf(false)

    /**
     * Adding the 12 names gives the on icon for the selected scene, for example index 3 becomes
     * 15, which is trio_colorful_on; the modulo keeps the result inside the 24 icons.
     */
    private fun getUpperSelectSceneIcon(): Int {
        var icon = upperSelectSceneIndex.value + upperScenesString.size
        return upperSceneSImage[icon % upperSceneSImage.size]
    }
    /**
     * Uses the committed group, for example group 1 with 5 names and 10 icons: index 2 becomes 7,
     * which is trio_easter_on.
     */
    private fun getSideSelectSceneIcon(): Int {
        var icon = sideSelectSceneIndex.value + sideScenesString[sideSelectType.value].size
        return sideSceneSImage[sideSelectType.value][icon % sideSceneSImage[sideSelectType.value].size]
    }
    /**
     * 0 picks the side light, and every other value falls back to the upper light.
     */
    fun getSelectSceneIcon(lightType:Int): Int {

        return when (lightType) {
            0 -> {
                getSideSelectSceneIcon()
            }
            1 -> {
                getUpperSelectSceneIcon()
            }
            else -> {
                getUpperSelectSceneIcon()
            }
        }
    }
    /**
     * Same mapping as getSelectSceneIcon: 0 gives the side label, and any other value gives the
     * upper label.
     */
    fun getLightString(lightType:Int): Int {

        return when (lightType) {
            0 -> {
                R.string.trio_side_light

            }
            1 -> {
                R.string.trio_upper_light
            }
            else -> {
                R.string.trio_upper_light
            }
        }
    }
    /**
     * Returns the string id, which is used both as the display label and as the key for the scene
     * code.
     */
    private fun getUpperSelectSceneString(): Int {
        return upperScenesString[upperSelectSceneIndex.value]
    }

    /**
     * Reads from the committed group, so switching tabs in the picker does not change this label.
     */
    private fun getSideSelectSceneString(): Int {
        return sideScenesString[sideSelectType.value][sideSelectSceneIndex.value]
    }
    fun getSelectSceneString(lightType:Int): Int {
        return when (lightType) {
            0 -> {
                getSideSelectSceneString()
            }
            1 -> {
                getUpperSelectSceneString()
            }
            else -> {
                getUpperSelectSceneString()
            }
        }
    }


    /**
     * A "change" event during a drag only queues the packet through addData; "onDragEnd" and
     * "onDragCancel" send it through sendImportanceData so that the final value is delivered. Any
     * other type string sends nothing.
     */
    fun updateBrightness(
        lightType: Int,
        type: String,
        brightness: Int,
    ){
        //控制亮度大小
        when(type){
            "change"->{
                BleDeviceUtil.getInstance()
                    .addData(BleTrioDataUtil.getInstance().getTrioBrightnessData(0,brightness,lightType))
            }
            "onDragEnd","onDragCancel"->{
                BleDeviceUtil.getInstance()
                    .sendImportanceData(BleTrioDataUtil.getInstance().getTrioBrightnessData(0,brightness,lightType))
            }
        }
    }
    /**
     * Follows the same event rules as updateBrightness, but builds the packet with
     * getTrioSpeedData.
     */
    fun updateSpeed(
        lightType: Int,
        type: String,
        speed:Int
    ){
        //控制速度大小
        when(type){
            "change"->{
                BleDeviceUtil.getInstance()
                    .addData(BleTrioDataUtil.getInstance().getTrioSpeedData(speed,lightType))
            }
            "onDragEnd","onDragCancel"->{
                BleDeviceUtil.getInstance()
                    .sendImportanceData(BleTrioDataUtil.getInstance().getTrioSpeedData(speed,lightType))
            }
        }
    }
    /**
     * Values other than 0 and 1 do nothing here, unlike the getters, which fall back to upper.
     */
    fun hideSelectView(lightType: Int){
        when (lightType) {
            0 -> {
                isShowSideScenes.value = false
            }
            1 -> {
                isShowUpperScenes.value = false
            }
        }

    }

    /**
     * Opens the picker only for lightType 0 or 1; other values are ignored.
     */
    fun showSelectView(lightType: Int){
        when (lightType) {
            0 -> {
                isShowSideScenes.value = true
            }
            1 -> {
                isShowUpperScenes.value = true
            }
        }
    }

    /**
     * Gives the icon for cell index in the picker grid. A side cell shows its on icon only when
     * the tab shown is also the committed group and the index matches. For example, with tab 2
     * committed and index 1 selected, cell 1 gives 1 + 7 = 8, which is trio_sunrise_on, while any
     * other tab shows off icons.
     */
    fun getSceneIcon(index:Int,lightType: Int): Int {
        if (lightType==0){

            return if(sideSelectScenesButton.value==sideSelectType.value && index == sideSelectSceneIndex.value){
                val icon = index + sideScenesString[sideSelectScenesButton.value].size
                sideSceneSImage[sideSelectScenesButton.value][icon % sideSceneSImage[sideSelectScenesButton.value].size]
            }else{
                sideSceneSImage[sideSelectScenesButton.value][index % sideSceneSImage[sideSelectScenesButton.value].size]
            }
        }else if(lightType ==1){
            return if(index == upperSelectSceneIndex.value){
                val icon = index + upperScenesString.size
                upperSceneSImage[icon % upperSceneSImage.size]
            }else{
                upperSceneSImage[index % upperSceneSImage.size]
            }
        }
        return upperScenesString[upperSelectSceneIndex.value]
    }
    /**
     * item is the scene's string id and index is its position in the grid. For the side light the
     * tab shown becomes the committed group. State is updated and the picker closed before the
     * packet is queued.
     */
    fun updateSelectScene(item:Int,index:Int,lightType: Int){
        when (lightType) {
            0 -> {
                sideSelectType.value = sideSelectScenesButton.value
                sideSelectSceneIndex.value = index
                isShowSideScenes.value = false
            }
            1 -> {
                upperSelectSceneIndex.value = index
                isShowUpperScenes.value = false
            }
        }
        sendScene(item,lightType)
    }
    /**
     * Changes only the tab shown in the picker; nothing is sent and the committed scene stays the
     * same.
     */
    fun updateSideSelectScenesButton(index:Int){
        sideSelectScenesButton.value = index
    }

    /**
     * A scene code is split into a high byte (shr 8) and a low byte (and 0xFF), for example 0x0218
     * becomes 0x02 and 0x18, and the packet is queued with addEndData. The !! throws if item is
     * not a key of the map.
     */
    private fun sendScene(item:Int,lightType: Int){
        when (lightType) {
            0 -> {
                val value = sideScenesValue[item]
                BleDeviceUtil.getInstance()
                    .addEndData(BleTrioDataUtil.getInstance().getTrioModelData(value!!.shr(8),value!!.and(0xFF),lightType))
            }
            1 -> {
               // These five upper scenes send fixed values through getTrioColorData, so their
               // entries in upperScenesValues are never read by this method.
               if(item == R.string.trio_forest ){
                   BleDeviceUtil.getInstance()
                       .addEndData(BleTrioDataUtil.getInstance().getTrioColorData(1,0,255,0,lightType))
               }else if (item == R.string.trio_autumn){
                   BleDeviceUtil.getInstance()
                       .addEndData(BleTrioDataUtil.getInstance().getTrioColorData(1,255,255,0,lightType))
               }else if (item == R.string.trio_flow){
                   BleDeviceUtil.getInstance()
                       .addEndData(BleTrioDataUtil.getInstance().getTrioColorData(1,255,255,255,lightType))
               }else if (item == R.string.trio_sky){
                   BleDeviceUtil.getInstance()
                       .addEndData(BleTrioDataUtil.getInstance().getTrioColorData(1,0,255,255,lightType))
               }else if (item == R.string.trio_terrace){
                   BleDeviceUtil.getInstance()
                       .addEndData(BleTrioDataUtil.getInstance().getTrioColorData(2,100,255,100,lightType))
               }else{
                   // Any other upper id is looked up by string id, so passing a side-only id here
                   // would throw at the !!.
                   val value = upperScenesValues[item]
                   BleDeviceUtil.getInstance()
                       .addEndData(BleTrioDataUtil.getInstance().getTrioModelData(value!!.shr(8),value!!.and(0xFF),lightType))
               }
            }
        }
    }
    //Scene codes: high byte and low byte are sent separately to getTrioModelData
     val upperScenesValues = mapOf(
        R.string.trio_gradient to 0x0102,
        R.string.trio_rainbow to 0x014D,
        R.string.trio_breath to 0x01C7,
        R.string.trio_colorful to 0x0118,
        R.string.trio_forest to 0x012F,
        R.string.trio_terrace to 0x01A7,
        R.string.trio_autumn to 0x01D6,
        R.string.trio_flow to 0x01A0,
        R.string.trio_mountain to 0x01CA,
        R.string.trio_sky to 0x01A3,
        R.string.trio_sunrise to 0x0201,
        R.string.trio_candlelight to 0x0204
    )
    /**
     * Has a key for every id in sideScenesString, so every side pick finds a code. Ids shared with
     * the upper table are looked up separately, and trio_colorful maps to a different code here
     * than in upperScenesValues.
     */
    val sideScenesValue = mapOf(
        R.string.trio_forest to 0x012F,
        R.string.trio_aurora to 0x012D,
        R.string.trio_flame to 0x0218,
        R.string.trio_ripple to 0x013A,
        R.string.trio_rainbow to 0x014D,
        R.string.trio_starlit_sky to 0x019F,
        R.string.trio_lightning to 0x01C4,
        R.string.trio_ocean to 0x01A3,
        R.string.trio_meteor to 0x0118,
        R.string.trio_sea_wave to 0x0122,
        R.string.trio_waves_of_wheat to 0x0120,
        R.string.trio_snowflake to 0x0217,
        R.string.trio_christmas to 0x01B5,
        R.string.trio_halloween to 0x01DE,
        R.string.trio_easter to 0x0102,
        R.string.trio_valentines_day to 0x01E7,
        R.string.trio_carnival to 0x0153,
        R.string.trio_film to 0x020C,
        R.string.trio_sunrise to 0x0201,
        R.string.trio_sunset to 0x0202,
        R.string.trio_candlelight to 0x0204,
        R.string.trio_romantic to 0x0209,
        R.string.trio_soft to 0x01E6,
        R.string.trio_birthday to 0x0203,
        R.string.trio_work to 0x0213,
        R.string.trio_read to 0x0212,
        R.string.trio_sleep to 0x020F,
        R.string.trio_colorful to 0x0127,
        R.string.trio_party to 0x0206,
        R.string.trio_disco to 0x0167,
        R.string.trio_wedding_day to 0x0216
    )
}
