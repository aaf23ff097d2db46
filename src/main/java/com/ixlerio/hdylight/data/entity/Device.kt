package com.ixlerio.hdylight.data.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * An id of 0 gets a generated key on insert. identifier is unique across rows.
 */
@Entity(indices = [Index(value = ["identifier"], unique = true)])
data class Device(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val identifier: String,
    var name: String,
    val type: Int,
    val type_name: String,
    val type_explain: String,
    val type_image: String,
    var state: Int,
    var rename:String,
    var openState: Int
)
