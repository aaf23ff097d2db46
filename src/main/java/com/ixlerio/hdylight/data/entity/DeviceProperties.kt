package com.ixlerio.hdylight.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Per-device state, with on/off timers for the whole device and for each of the lower, upper and
 * side switches. Only type and identifierId must be given. As a data class, equals, hashCode and
 * copy cover every field, mutable ones included, so changing a field of an instance held as a hash
 * key breaks lookup.
 */
@Entity
data class DeviceProperties(

    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    //设备类型 属于哪一类的设备 1：电源空开 2:rgb 3米家蓝牙
    val type: Int,

    //属于设备的唯一标识id **type2，type3 具有唯一的mac地址,type1 具有唯一的uuid
    var identifierId: Int,

    //开关标志位
    var isPower: Boolean = true,

    //下层开关标志位type==1用到
    var isLowerPower: Boolean = false,

    //上层开关标志位type==1用到
    var isUpperPower: Boolean = false,

    //侧边开关灯标志位type==1用到
    var isSidePower: Boolean = false,

    //亮度 type=1,2,3 用到
    var brightness: Int = 80,

    //type = 2 用到
    var model :Int = 0,

    //type = 2 用到 1flow 2energic 3rhythm 4gradient 5atmos 6 jump 7backlight 8sceneCustom
    var musicModel :Int = 0,

    //音乐灵敏度 type = 2 用到
    var musicSensitivity :Int = 80,

    //场景模式 type = 2 用到 sceneCustom 1 - 9
    var sceneModel :Int = 0,

    var isOpenTimer :Boolean = false,
    var openHour :Int = 0,
    var openMin :Int = 0,
    //周日 周一 周二 ... 用一串0 1来表示
    var openDate :Int = 0,

    var isCloseTimer :Boolean = false,
    var closeHour :Int = 0,
    var closeMin :Int = 0,
    var closeDate :Int = 0,

    var isOpenLowerTimer :Boolean = false,
    var openLowerHour :Int = 0,
    var openLowerMin :Int = 0,
    var openLowerDate :Int = 0,

    var isCloseLowerTimer :Boolean = false,
    var closeLowerHour :Int = 0,
    var closeLowerMin :Int = 0,
    var closeLowerDate :Int = 0,

    var isOpenUpperTimer :Boolean = false,
    var openUpperHour :Int = 0,
    var openUpperMin :Int = 0,
    var openUpperDate :Int = 0,

    var isCloseUpperTimer :Boolean = false,
    var closeUpperHour :Int = 0,
    var closeUpperMin :Int = 0,
    var closeUpperDate :Int = 0,

    var isOpenSideTimer :Boolean = false,
    var openSideHour :Int = 0,
    var openSideMin :Int = 0,
    var openSideDate :Int = 0,

    var isCloseSideTimer :Boolean = false,
    var closeSideHour :Int = 0,
    var closeSideMin :Int = 0,
    var closeSideDate :Int = 0,

    //rgb线数
    var rgbLine: Int = 0,

    var isSync :Boolean = false,

)
