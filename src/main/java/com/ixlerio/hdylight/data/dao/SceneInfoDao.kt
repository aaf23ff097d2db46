/*
 * Room access to SceneInfo rows: list all, insert or replace, update by primary key, and delete by
 * id.
 */
package com.ixlerio.hdylight.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixlerio.hdylight.data.entity.SceneInfo

@Dao
interface SceneInfoDao {
    @Query("SELECT * FROM SceneInfo")
    fun getAllSceneInfos(): List<SceneInfo>

    /**
     * A row with the same id is replaced; the returned Long is its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(sceneInfo: SceneInfo):Long

    @Update
    suspend fun update(sceneInfo: SceneInfo)

    @Query("DELETE FROM SceneInfo WHERE id = :sceneId")
    fun delete(sceneId: Int): Int
}
