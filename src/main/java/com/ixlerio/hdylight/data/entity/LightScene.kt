/*
 * Room entity for a named light scene whose key is generated on insert when id is 0.
 */
package com.ixlerio.hdylight.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LightScene(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var name: String, // 灯光场景的名称
    var type: Int, // 0 暖光，1 冷光，2 中性光
    var lightType: Int, //0:单白温场景  1:双白温场景
    var w: Int,
    var c: Int
)
