/*
 * Draws a scene picker: a rounded, translucent panel that shows the scenes from SceneViewModel in
 * rows of four, with an icon above a label in each cell. The view model gives the list of label
 * resource ids in scenes and the selected index in selectScene. Tapping a cell passes that cell's
 * index to onChangeScene. Each icon comes from SceneUtil's image list, from its normal half or its
 * selected half, so that list must stay in step with the scene list. All sizes come from
 * ResizeUtil design values.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.ui.lamp.viewModel.SceneViewModel
import com.ixlerio.hdylight.util.SceneUtil

/**
 * If no model is passed, one is created and remembered, so recomposition keeps it but leaving the
 * composition drops it.
 */
@Composable
fun ScenePage(model: SceneViewModel = remember { SceneViewModel() }){
    // Normal icons first, followed by the selected icons in the same order
    val sceneList = SceneUtil.getSceneModeImages()

    // Padding comes before background in the chain, so the 20-unit rounded panel is drawn inside
    // the outer margins. It is 373 units wide, and its 0x4D alpha makes the dark gray about 30%
    // opaque.
    LazyColumn(
        Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(10f),
                end = ResizeUtil.getInstance().getWidth(10f),
                top = ResizeUtil.getInstance().getWidth(16f),
                bottom = ResizeUtil.getInstance().getWidth(10f)
            )
            .fillMaxHeight()
            .width(ResizeUtil.getInstance().getWidth(373f))
            .background(
                color = Color(0x4D464646),
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
            )
    ) {
        // The one-element array gives the LazyColumn exactly one item, and the whole grid is built
        // inside it. All rows are therefore composed together, not lazily, though the column still
        // scrolls when the grid is taller than the panel.
        val itemList = arrayOf(0)
        items(itemList){ item ->
            val list = model.scenes
            // Every index is visited, but only multiples of four do any work, because the row
            // started at i draws cells i to i+3 itself. With 10 scenes, rows start at 0, 4 and 8,
            // and the last row holds only scenes 8 and 9 because the i+2 and i+3 guards fail.
            list.forEachIndexed { i, scene ->
                // Four scenes per row
                if (i % 4 ==0){
                    // Each row has 20 units of side inset and 30 units of top gap, so the first
                    // row also sits 30 units below the panel's top edge.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.padding(
                            start = ResizeUtil.getInstance().getWidth(20f),
                            top = ResizeUtil.getInstance().getWidth(30f),
                            end = ResizeUtil.getInstance().getWidth(20f)
                            )
                    ){
                        // The first cell needs no guard because i is always a valid index here.
                        // Its 31-unit end padding spaces it from the next cell.
                        Column(
                            modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(31f)).width(ResizeUtil.getInstance().getWidth(60f))
                                .clickable { model.onChangeScene(i) },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The selected icon sits list.size places after the normal one. With 6
                            // scenes and scene 2 selected, cell 2 shows sceneList[8] and the
                            // others show sceneList[0..5]. The image list must therefore hold at
                            // least twice as many entries as scenes.
                            val imageRes = if (model.selectScene.value == i){
                                sceneList[i + list.size]
                            }else{
                                sceneList[i]
                            }
                            Image(
                                painter = painterResource(id = imageRes), contentDescription = null,
                                modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f))
                            )
                            // The scene value is a string resource id, shown centred across the
                            // 60-unit cell width.
                            Text(
                                text = stringResource(id = scene),
                                modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f)).fillMaxWidth(),
                                color = Color(0xFFFFFFFF),
                                fontSize = ResizeUtil.getInstance().getTextSize(14f),
                                textAlign = TextAlign.Center
                            )
                        }
                        // This cell is drawn only when scene i+1 exists, which keeps a short last
                        // row from indexing past the list.
                        if (i + 1 < list.size){
                            Column(
                                modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(31f)).width(ResizeUtil.getInstance().getWidth(60f))
                                    .clickable { model.onChangeScene(i + 1) },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // This follows the same offset rule as the first cell, shifted by
                                // one: the selected icon is at i+1+list.size.
                                val imageRes = if (model.selectScene.value == i + 1){
                                    sceneList[i + 1 + list.size]
                                }else{
                                    sceneList[i + 1]
                                }
                                Image(
                                    painter = painterResource(id = imageRes), contentDescription = null,
                                    modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f))
                                )
                                Text(
                                    text = stringResource(id = list[i + 1]),
                                    modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f)).fillMaxWidth(),
                                    color = Color(0xFFFFFFFF),
                                    fontSize = ResizeUtil.getInstance().getTextSize(14f),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        // The third cell is drawn only when scene i+2 exists. Its index offsets
                        // match the first cell's, plus two.
                        if (i + 2 < list.size){
                            Column(
                                modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(31f)).width(ResizeUtil.getInstance().getWidth(60f))
                                    .clickable { model.onChangeScene(i + 2) },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                val imageRes = if (model.selectScene.value == i + 2){
                                    sceneList[i + 2 + list.size]
                                }else{
                                    sceneList[i + 2]
                                }
                                Image(
                                    painter = painterResource(id = imageRes), contentDescription = null,
                                    modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f))
                                )
                                Text(
                                    text = stringResource(id = list[i + 2]),
                                    modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f)).fillMaxWidth(),
                                    color = Color(0xFFFFFFFF),
                                    fontSize = ResizeUtil.getInstance().getTextSize(14f),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        // The fourth cell has no end padding because nothing follows it in the
                        // row; the row's own 20-unit end padding gives the margin.
                        if (i + 3 < list.size){
                            Column(
                                modifier = Modifier.width(ResizeUtil.getInstance().getWidth(60f))
                                    .clickable { model.onChangeScene(i + 3) },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Selection is checked against i+3, so the panel highlights at
                                // most one cell, the one whose index equals selectScene.value.
                                val imageRes = if (model.selectScene.value == i + 3){
                                    sceneList[i + 3 + list.size]
                                }else{
                                    sceneList[i + 3]
                                }
                                Image(
                                    painter = painterResource(id = imageRes), contentDescription = null,
                                    modifier = Modifier.size(ResizeUtil.getInstance().getWidth(60f))
                                )
                                Text(
                                    text = stringResource(id = list[i + 3]),
                                    modifier = Modifier.padding(top = ResizeUtil.getInstance().getWidth(10f)).fillMaxWidth(),
                                    color = Color(0xFFFFFFFF),
                                    fontSize = ResizeUtil.getInstance().getTextSize(14f),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            }
            // This 30-unit gap after the last row sits inside the scrolling content, which leaves
            // space below the grid that matches the rows' top gaps.
            Spacer(modifier = Modifier.height(ResizeUtil.getInstance().getWidth(30f)))
        }
    }
}

@Preview
@Composable
fun ScenePagePreview(){
    // The preview uses the default argument, so it shows whatever scenes and selection a freshly
    // built SceneViewModel holds.
    ScenePage()
}
