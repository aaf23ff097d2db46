/*
 * Room queries for the device table: list all rows or those of one type, look up by identifier,
 * insert or replace, update by primary key, and delete by id.
 */
package com.ixlerio.hdylight.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixlerio.hdylight.data.entity.Device

@Dao
interface DeviceDao {
    @Query("SELECT * FROM device")
    fun getAllDevices(): List<Device>

    /**
     * identifier is unique, so this returns one row, or an empty list when nothing matches.
     */
    @Query("SELECT * FROM device WHERE identifier = :identity")
    fun getDeviceForId(identity: String): List<Device>

    @Query("SELECT * FROM device WHERE type = :type")
    fun getTypeDevices(type: Int): List<Device>

    /**
     * A clash on id or on the unique identifier deletes the old row first; the Long returned is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(device: Device): Long

    @Update
    suspend fun update(device: Device)

    @Query("DELETE FROM device WHERE id = :deviceId")
    fun delete(deviceId: Int): Int
}
