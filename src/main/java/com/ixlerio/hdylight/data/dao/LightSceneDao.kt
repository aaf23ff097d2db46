/*
 * Room access to LightScene rows: list those of one type, insert or replace, and delete by id.
 */
package com.ixlerio.hdylight.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixlerio.hdylight.data.entity.LightScene

@Dao
interface LightSceneDao {
    @Query("SELECT * FROM LightScene WHERE type = :type")
    suspend fun getLightScenes(type: Int) :List<LightScene>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(lightScene: LightScene): Long

    /**
     * Returns how many rows were removed, 0 when no id matches.
     */
    @Query("DELETE FROM LightScene WHERE id = :sceneId")
    fun delete(sceneId: Int): Int
}
