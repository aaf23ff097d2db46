/*
 * Room access to DeviceProperties rows keyed by the pair of type and identifierId: fetch one,
 * insert, update by primary key, or delete every row matching that pair.
 */
package com.ixlerio.hdylight.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixlerio.hdylight.data.entity.DeviceProperties

@Dao
interface DevicePropertiesDao {
    /**
     * Returns null when no row has both values; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM DeviceProperties WHERE identifierId = :identifierId and type = :type")
    suspend fun getDevicePropertiesByIdentifierId(type: Int, identifierId: Int): DeviceProperties?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertDeviceProperties(deviceProperties: DeviceProperties)

    @Update
    suspend fun updateDeviceProperties(deviceProperties: DeviceProperties)

    @Query("DELETE FROM DeviceProperties WHERE identifierId = :identifierId and type = :type")
    suspend fun deleteDevicePropertiesByIdentifierId(type: Int, identifierId: Int)
}
