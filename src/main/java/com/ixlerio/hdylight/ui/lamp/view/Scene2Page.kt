/*
 * Lays out a scene picker from plain values and callbacks; Scene2Page only wires the model's
 * fields and methods into SceneGroupsPage. SceneGroupsPage writes the chosen tab index straight
 * into the shared selectButtonIndex, and that index then picks both the name array and the image
 * array for the grid. The grid reports a click as the scene's name id rather than its position,
 * and judges selection by comparing that id with selectScene. Speed and brightness are
 * MutableStates handed, together with their callbacks, to SceneBars and on to ProgressBar.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.ui.lamp.viewModel.Scene2PageViewModel

/**
 * Scenes in four groups (natural, festival, soothing, life), then the speed and brightness bars.
 * A scene is passed to the view model by its name id, which SceneUtil.getScene2Value maps.
 */
@Composable
fun Scene2Page(model: Scene2PageViewModel = remember { Scene2PageViewModel() }) {
    // Arguments go in by position, so they must follow SceneGroupsPage's parameter order. Swapping
    // speed and brightness would still compile, because both are MutableState<Int>.
    SceneGroupsPage(
        model.buttonIds, model.selectButtonIndex, model.scenes, model.sceneImages,
        model.selectScene, model.speed, model.brightness,
        model::updateSelectScene, model::updateSpeed, model::updateBrightness
    )
}

/**
 * The group buttons pick which of scenes is shown. images holds each group's off icons followed by
 * its on icons, as SceneUtil builds them.
 */
@Composable
internal fun SceneGroupsPage(
    buttonIds: List<Int>,
    selectButtonIndex: MutableState<Int>,
    scenes: Array<Array<Int>>,
    images: Array<Array<Int>>,
    selectScene: MutableState<Int>,
    speed: MutableState<Int>,
    brightness: MutableState<Int>,
    onScene: (Int) -> Unit,
    onSpeed: (String, Int) -> Unit,
    onBrightness: (String, Int) -> Unit
) {
    Column(modifier = Modifier.fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier
                .padding(ResizeUtil.getInstance().getWidth(16f))
                .width(ResizeUtil.getInstance().getWidth(361f))
                .height(ResizeUtil.getInstance().getWidth(44f))
                .background(Color(0x99000000), RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each tab takes an equal weighted share, so any number of groups fits the 361-wide
            // bar. A click writes the index directly, with no callback to the model.
            buttonIds.forEachIndexed { index, id ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(ResizeUtil.getInstance().getWidth(40f))
                        .background(
                            if (index == selectButtonIndex.value) Color(0xFF454545) else Color.Transparent,
                            RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                        )
                        .clickable { selectButtonIndex.value = index },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id),
                        color = if (index == selectButtonIndex.value) Color.White else Color(0xFF999999),
                        fontSize = ResizeUtil.getInstance().getTextSize(17f)
                    )
                }
            }
        }
        // selectButtonIndex must stay within both scenes and images, or this lookup and the images
        // lookup below would index past the end.
        val group = scenes[selectButtonIndex.value]
        // isSelected and onClick turn a grid position into the name id group[it]. Because the
        // highlight follows the id, switching groups keeps a scene lit only where the new group
        // holds that same id.
        SceneGrid(
            modifier = Modifier.weight(1f),
            names = group,
            images = images[selectButtonIndex.value],
            isSelected = { selectScene.value == group[it] },
            onClick = { onScene(group[it]) }
        )
        // The grid above took weight(1f), so it shrinks to leave room for the two bars at the
        // bottom.
        SceneBars(speed, brightness, onSpeed, onBrightness)
    }
}

/**
 * Four scenes a row in the panel ScenePage draws. Scene i shows images[i], or
 * images[i + names.size] while it is selected.
 */
@Composable
internal fun SceneGrid(
    modifier: Modifier = Modifier,
    names: Array<Int>,
    images: Array<Int>,
    isSelected: (Int) -> Boolean,
    onClick: (Int) -> Unit
) {
    // chunked(4) yields rows of four indices with a shorter last row; ten names give rows 0..3,
    // 4..7 and 8..9.
    val rows = names.indices.chunked(4)
    LazyColumn(
        modifier
            .padding(horizontal = ResizeUtil.getInstance().getWidth(10f))
            .width(ResizeUtil.getInstance().getWidth(373f))
            .background(Color(0x4D464646), RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f)))
    ) {
        // One lazy item per chunk, so the number of rows is names.size divided by 4, rounded up.
        items(rows.size) { row ->
            Row(
                modifier = Modifier.padding(
                    start = ResizeUtil.getInstance().getWidth(20f),
                    top = ResizeUtil.getInstance().getWidth(30f),
                    end = ResizeUtil.getInstance().getWidth(20f)
                ),
                horizontalArrangement = Arrangement.spacedBy(ResizeUtil.getInstance().getWidth(31f))
            ) {
                // i is the index within names; it is the value passed to both isSelected and
                // onClick.
                for (i in rows[row]) {
                    Column(
                        modifier = Modifier
                            .width(ResizeUtil.getInstance().getWidth(60f))
                            .clickable { onClick(i) },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // images needs 2 × names.size entries. With 8 names, a selected scene 3
                        // shows images[3 + 8] = images[11].
                        Image(
                            painter = painterResource(id = if (isSelected(i)) images[i + names.size] else images[i]),
                            contentDescription = null,
                            modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f))
                        )
                        Text(
                            text = stringResource(id = names[i]),
                            modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f)).fillMaxWidth(),
                            color = Color.White,
                            fontSize = ResizeUtil.getInstance().getTextSize(14f),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
        // The trailing 30-high spacer matches the 30 top padding of each row, giving the last row
        // an equal gap below.
        item { Spacer(modifier = Modifier.height(ResizeUtil.getInstance().getWidth(30f))) }
    }
}

/**
 * The speed and brightness bars under a scene grid.
 */
@Composable
internal fun SceneBars(
    speed: MutableState<Int>,
    brightness: MutableState<Int>,
    onSpeed: (String, Int) -> Unit,
    onBrightness: (String, Int) -> Unit
) {
    // Both bars share the states passed in, so their current values show whatever the caller last
    // stored.
    ProgressBar(icon = R.mipmap.speed_icon, progress = speed, onProgress = onSpeed)
    // Only the brightness bar overrides topPadding, setting it to 0.
    ProgressBar(topPadding = 0.dp, icon = R.mipmap.brightness_icon, progress = brightness, onProgress = onBrightness)
}

/**
 * The preview builds a fresh Scene2PageViewModel through Scene2Page's default parameter.
 */
@Preview
@Composable
fun Scene2PagePreview() {
    Scene2Page()
}
