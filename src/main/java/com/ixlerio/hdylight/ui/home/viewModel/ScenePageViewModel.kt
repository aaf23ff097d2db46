/*
 * Keeps the home screen's scene list in step with the scene table. init loads every row on the IO
 * dispatcher and replaces the list on the main thread. Add and delete write to the database first
 * and change the list only after the write reports success. Each entry is its own MutableState, so
 * one scene can be observed on its own. Failure messages reach the caller through the callback,
 * which runs on the IO dispatcher.
 */
package com.ixlerio.hdylight.ui.home.viewModel

import android.database.sqlite.SQLiteConstraintException
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.SceneInfo
import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScenePageViewModel : ViewModel() {
    var sceneList: MutableList<MutableState<SceneInfo>> = mutableStateListOf()

    var isShowAddScene: MutableState<Boolean> = mutableStateOf(false)

    fun init() {

        BleDeviceUtil.getInstance().scanFlag = 2
        viewModelScope.launch(Dispatchers.IO) {
            val sceneInfos = AppDatabase.getInstance().sceneInfoDao().getAllSceneInfos()
            withContext(Dispatchers.Main){
                // The list is cleared before the empty check, so calling init again when the table
                // is empty still leaves an empty list.
                sceneList.clear()
            }

            if (sceneInfos.isNotEmpty()){
                withContext(Dispatchers.Main){
                    sceneList.addAll(sceneInfos.map {
                        mutableStateOf(it)
                    })

                    for (sceneInfo in sceneList){
                        println("sceneInfo:$sceneInfo")
                    }
                }
            }

        }


    }

    fun addSceneInfo(name: String, deviceType: Int, sceneType: Int, onClick: (String) -> Unit){
        // The id starts at 0 and the value returned by the insert is copied in. The device and
        // scene arguments arrive as string resource ids and are stored as codes, with -1 for
        // unknown ids.
        val sceneInfo = SceneInfo(0, name, getDeviceType(deviceType), 0, "walllamp", "", getSceneType(sceneType))
        viewModelScope.launch(Dispatchers.IO){
            try {
                val result = AppDatabase.getInstance().sceneInfoDao().insert(sceneInfo)
                // The insert result is treated as the new row id, and any non-positive value
                // counts as a failure that leaves the list unchanged.
                if (result >0L){
                    sceneInfo.id = result.toInt()
                }else{
                    onClick("添加失败")
                    return@launch
                }
                withContext(Dispatchers.Main){
                    sceneList.add(mutableStateOf(sceneInfo))
                }
                println("result=$result")

            }catch (e: SQLiteConstraintException){
                println("添加失败${e.message}")
                onClick("添加失败${e.message}")
            }catch (e: Exception){
                println("添加失败${e.message}")
                onClick("添加失败${e.message}")
            }
        }
    }

    /**
     * The list removal matches this exact MutableState, so the argument must be an entry taken
     * from sceneList.
     */
    fun deleteSceneInfo(sceneInfo: MutableState<SceneInfo>, onResult: (String) -> Unit){
        viewModelScope.launch(Dispatchers.IO){
            try {
                val delete = AppDatabase.getInstance().sceneInfoDao().delete(sceneInfo.value.id)
                // A count of zero means no row had that id, so the list is left alone.
                if (delete>0){
                    withContext(Dispatchers.Main){
                        sceneList.remove(sceneInfo)
                    }
                }else{
                    onResult("删除失败")
                }
            }catch (e: SQLiteConstraintException){
                println("删除失败${e.message}")
                onResult("删除失败${e.message}")
            }catch (e: Exception){
                println("删除失败${e.message}")
                onResult("删除失败${e.message}")
            }
        }
    }

    /**
     * Translates a resource id into the stored code. For example, R.string.table2_lamp gives 7.
     */
    private fun getDeviceType(id: Int): Int{
        return when(id) {
            R.string.wall_lamp -> 0
            R.string.floor_lamp -> 1
            R.string.eave_lamp -> 2
            R.string.ceiling_lamp -> 3
            R.string.table_lamp -> 4

            R.string.wall_lamp2 -> 5
            R.string.trio_lamp -> 6
            R.string.table2_lamp -> 7
            R.string.sleep_lamp -> 8
            R.string.safety_lamp -> 9
            R.string.sconcelamp -> 10
            else -> -1
        }
    }

    private fun getSceneType(id: Int): Int{
        return when(id) {
            R.string.living_room -> 0
            R.string.bedroom -> 1
            R.string.study_room -> 2
            R.string.leisure_room -> 3
            R.string.restaurant -> 4
            R.string.courtyard -> 5
            R.string.office -> 6
            R.string.game_room -> 7
            else -> -1
        }
    }
}
