/*
 * Draws the lighting screen in Jetpack Compose, reading every state value from a shared
 * LightingViewModel and sending taps back to it. LightingPage optionally shows a row of tab
 * buttons, then places the page body in a scrolling list. SceneView draws one scene as a color
 * swatch with its name, and AddImage draws the round button that asks for the add-scene UI. Each
 * size goes through ResizeUtil, so dimensions are given as design values rather than fixed dp.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.entity.LightScene
import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

/**
 * When no view model is passed, remember keeps one instance for as long as this call stays in
 * composition, and a new one is created if it leaves and returns.
 */
@Composable
fun LightingPage(viewModel: LightingViewModel = remember { LightingViewModel() }){
    Column (modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFF201E1E)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // The tab row is composed only while lightType is 0; for any other value the page starts
        // directly with the list.
        if (viewModel.lightType == 0){
            Row (modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    top = ResizeUtil.getInstance().getWidth(16f),
                    end = ResizeUtil.getInstance().getWidth(16f)
                )
                .width(ResizeUtil.getInstance().getWidth(361f))
                .height(ResizeUtil.getInstance().getWidth(44f))
                .background(
                    Color(0x99000000),
                    RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                ), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                // Each entry is a string resource id and becomes one tab. Its index in the list is
                // what gets compared with selectButtonIndex, so reordering the list changes which
                // tab an index selects.
                viewModel.buttons.forEachIndexed { index, stringResId ->
                    Box (modifier = Modifier
                        .size(
                            width = ResizeUtil.getInstance().getWidth(119f),
                            height = ResizeUtil.getInstance().getWidth(40f)
                        )
                        .background(
                            color = if (viewModel.selectButtonIndex.value == index) {
                                Color(0xFF454545)
                            } else {
                                Color.Transparent
                            }, shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                        )
                        .clickable {
                            println("viewModel.selectButtonIndex.value = ${viewModel.selectButtonIndex.value}")
                            viewModel.updateButtonIndex(index)
                            println("viewModel.selectButtonIndex.value = ${viewModel.selectButtonIndex.value}")
                        }, contentAlignment = Alignment.Center){
                        Text(
                            text = stringResource(stringResId),
                            color = if (viewModel.selectButtonIndex.value == index) { Color.White } else { Color(
                                0xFF999999
                            ) },
                            fontSize = ResizeUtil.getInstance().getTextSize(17f)
                        )
                    }
                }
            }
        }
        // The whole body is a single lazy item, so it scrolls as one block under the fixed tab
        // row.
        LazyColumn (modifier = Modifier.fillMaxSize()){
            item {
                LightingPageItemContent(viewModel)
            }
        }
    }
}

/**
 * Draws scene number index. Tapping anywhere selects it, and in edit mode a close icon deletes it
 * by the same index. The index must therefore match the scene's position in the view model's list.
 */
@Composable
fun SceneView(viewModel: LightingViewModel, index: Int, lightScene: LightScene){
    // The column is 71 wide and the name below is 65 wide and centered, which leaves a 3-wide
    // margin on each side.
    Column (modifier = Modifier
        .padding(end = 0.dp)
        .width(ResizeUtil.getInstance().getWidth(71f))
        .clickable { viewModel.selectScene(index) }, horizontalAlignment = Alignment.CenterHorizontally){
        // The close icon has its own clickable, which handles taps on the icon so they delete the
        // scene rather than select it.
        if (viewModel.isEdit.value){
            Image(painter = painterResource(R.drawable.baseline_close_24), contentDescription = null, modifier = Modifier
                .padding(start = ResizeUtil.getInstance().getWidth(16f))
                .size(ResizeUtil.getInstance().getWidth(16f))
                .clickable { viewModel.deleteScene(index) })
        } else {
            // This 16-high spacer matches the 16-size close icon, so the swatch stays at the same
            // height when edit mode toggles.
            Spacer(modifier = Modifier.height(ResizeUtil.getInstance().getWidth(16f)))
        }
        // A 32-size box with a 16 corner radius is a circle. It is filled with the scene's color
        // from lightSceneToColor.
        Spacer(modifier = Modifier
            .size(ResizeUtil.getInstance().getWidth(32f))
            .background(
                viewModel.lightSceneToColor(lightScene),
                RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
            )
            .border(
                width = ResizeUtil
                    .getInstance()
                    .getWidth(2f),
                color = if (viewModel.selectSceneIndex.value == index) {
                    Color(0xFFDA24FF)
                } else {
                    // The unselected border has a zero alpha byte, so the ring is still drawn but
                    // cannot be seen.
                    Color(0x00DA24FF)
                },
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
            ))
        Text(text = lightScene.name, modifier = Modifier
            .padding(top = ResizeUtil.getInstance().getWidth(8f))
            .width(ResizeUtil.getInstance().getWidth(65f)), color = Color.White, fontSize = ResizeUtil.getInstance().getTextSize(16f), textAlign = TextAlign.Center)
    }
}

/**
 * Draws a round add button with caller-chosen outer padding, which defaults to 0 on every side. A
 * tap only sets isShowAddScene to true and never sets it back, so hiding the add-scene UI is left
 * to whatever reads that flag.
 */
@Composable
fun AddImage(
    bottom: Dp = 0.dp,
    top: Dp = 0.dp,
    start: Dp = 0.dp,
    end: Dp = 0.dp,
    viewModel: LightingViewModel){
    Box (modifier = Modifier
        .padding(start = start, top = top, end = end, bottom = bottom)
        .size(ResizeUtil.getInstance().getWidth(32f))
        .background(
            Color(0x4DFFFFFF),
            RoundedCornerShape(ResizeUtil.getInstance().getWidth(16f))
        )
        .clickable { viewModel.isShowAddScene.value = true }, contentAlignment = Alignment.Center){
        Image(
            painter = painterResource(R.mipmap.add),
            contentDescription = null,
            modifier = Modifier.size(ResizeUtil.getInstance().getWidth(16f))
        )
    }
}
