package com.ixlerio.hdylight.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * What deviceCount counts depends on type. identifiers is held in one text column.
 */
@Entity
data class SceneInfo(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var name: String, // 场景的名称
    var type: Int, // 0 - 设备场景，1 - 分组场景
    var deviceCount: Int, // 设备数量/组数量
    var imageName: String, // 设备场景图片
    var identifiers: String,
    var sceneType: Int //0:单白温场景  1:双白温场景    (设备场景控制单灯时)
)
