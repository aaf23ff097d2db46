/*
 * Shows the home page scene section: a header row with a title and an add button, then a
 * two-column grid of the view model's scenes. Taps on add only set a view model flag. A scene's
 * "delete" result goes through deleteSceneInfo, and any other result stores the scene in
 * TransferUtil and asks the parent to navigate.
 */
package com.ixlerio.hdylight.ui.home.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ImageButton
import com.ixlerio.hdylight.component.SceneItem
import com.ixlerio.hdylight.ui.home.viewModel.ScenePageViewModel
import com.ixlerio.hdylight.util.TransferUtil

/** 首页中间部分：场景列表
 * @param viewModel 首页ViewModel
 * @param onClick 传递事件给上一层view
 */
@Composable
fun ScenePage(viewModel: ScenePageViewModel, onClick: (String) -> Unit) {
    // Keyed on Unit, so init runs once when this enters composition, not on each recomposition;
    // the empty onDispose cleans nothing up.
    DisposableEffect(Unit) {
        viewModel.init()
        onDispose{}
    }
    //标题和增加按钮
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(R.string.my_scene),
            modifier = Modifier.padding(
                start = ResizeUtil.instance.getWidth(30f),
                top = ResizeUtil.instance.getWidth(8f)
            ),
            color = Color.White,
            fontSize = ResizeUtil.instance.getTextSize(20f),
            textAlign = TextAlign.Center,
        )
        // The weighted spacer takes all remaining width, pushing the add button to the row's right
        // end.
        Spacer(modifier = Modifier.weight(1f))
        ImageButton {
            // Only flips the flag; nothing in this function displays anything in response.
            viewModel.isShowAddScene.value = true
        }
    }
    //场景列表
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .padding(
                start = ResizeUtil.instance.getWidth(16f),
                top = ResizeUtil.instance.getWidth(20f),
                end = ResizeUtil.instance.getWidth(16f)
            )
            .width(ResizeUtil.instance.getWidth(361f)),
        reverseLayout = false,
        verticalArrangement = Arrangement.spacedBy(ResizeUtil.instance.getWidth(13f)),
        horizontalArrangement = Arrangement.spacedBy(ResizeUtil.instance.getWidth(15f))
    ) {
        // With an empty list the grid emits no items. Each of the two columns is (361 − 15) / 2 =
        // 173 scaled units wide.
        if (viewModel.sceneList.isNotEmpty()) {
            // Items are keyed by value.id, so ids must be unique within the list or the lazy grid
            // rejects them.
            items(viewModel.sceneList, key = { it.value.id }) { sceneListItem ->
                SceneItem(sceneListItem) { result ->
                    if (result == "delete") {
                        viewModel.deleteSceneInfo(sceneListItem) {
                            // The literal success message is swallowed; any other reply, such as
                            // an error, is passed up to the parent.
                            if(!it.equals("删除成功")) onClick.invoke(it)
                        }
                    } else {
                        //进入场景页面
                        TransferUtil.instance.transferSceneInfo(sceneListItem.value)
                        // The scene is stored before the parent is signalled, so it is already
                        // available when the parent handles the navigation.
                        onClick.invoke("toFloorActivity")
                    }
                }
            }
        }
    }
}
