/*
 * Renders the Trio lamp scene screen in Compose, with all state and actions held by a
 * TrioSceneViewModel. TrioScenePage reads two view-model flags and shows one of three things: a
 * default list, an upper-light scene panel, or a side-light scene panel with four category tabs.
 * Both panels share TrioSceneShowTitle and TrioSceneShowScenes. These take a lightType that is 1
 * for the upper light and 0 (any value other than 1) for the side light. TrioSelectSceneView is a
 * card for one light: its forward button calls showSelectView, the title buttons call
 * hideSelectView, and its bars report changes through updateBrightness and updateSpeed.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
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
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioSceneViewModel

/**
 * The default view model is created inside remember, so one instance is kept for this call site
 * across recompositions. A caller that needs to share that state elsewhere has to pass its own
 * instance.
 */
@Composable
fun TrioScenePage(model: TrioSceneViewModel = remember { TrioSceneViewModel() }) {
    // The three branches below are checked independently inside a top-start Box. If both flags
    // were true, both panels would be drawn, with the side panel layered over the upper one.
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(), contentAlignment = Alignment.TopStart) {
        // The default content appears only while neither scene panel is open.
        if(!model.isShowUpperScenes.value && !model.isShowSideScenes.value){
            LazyColumn {
                // A one-element key array makes the LazyColumn hold exactly one item, which gives
                // TrioScenePageItem a scrollable container. The same array is handed to that item.
                val keys = arrayOf(0)
                items(keys) {
                    TrioScenePageItem(keys, model)
                }
            }
        }
        // The upper-light panel is a rounded grey card filling the Box; alpha 0x4D is 77 of 255,
        // about 30%. It holds a title row, a one-unit black divider and the scene grid, all with
        // lightType 1.
        if(model.isShowUpperScenes.value){
            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(10f),
                        top = 0.dp,
                        end = ResizeUtil.getInstance().getWidth(10f),
                        bottom = ResizeUtil.getInstance().getWidth(10f)
                    )
                    .fillMaxSize()
                    .background(
                        Color(0x4D464646),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // lightType 1 makes both title buttons call hideSelectView(1).
                TrioSceneShowTitle(model, 1)
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = ResizeUtil.getInstance().getWidth(16f))
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(1f))
                        .background(Color.Companion.Black)
                )
                // With lightType 1 the grid lists viewModel.upperScenesString.
                TrioSceneShowScenes(model, 1)
            }
        }
        // The side-light panel uses the same card styling as the upper one. It adds a tab row
        // between the title and the grid and uses lightType 0 throughout.
        if(model.isShowSideScenes.value){
            Column(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(10f),
                        top = 0.dp,
                        end = ResizeUtil.getInstance().getWidth(10f),
                        bottom = ResizeUtil.getInstance().getWidth(10f)
                    )
                    .fillMaxSize()
                    .background(
                        Color(0x4D464646),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TrioSceneShowTitle(model, 0)
                // The tab strip is a fixed-size rounded bar on black at alpha 0x99, which is 153
                // of 255, about 60%.
                Row(
                    modifier = Modifier
                        .padding(horizontal = ResizeUtil.getInstance().getWidth(6f))
                        .size(
                            width = ResizeUtil.getInstance().getWidth(361f),
                            height = ResizeUtil.getInstance().getWidth(44f)
                        )
                        .background(
                            Color(0x99000000),
                            shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Companion.Top
                ) {
                    // Tab labels are listed in display order. A tab's position here is the index
                    // stored by updateSideSelectScenesButton and later used to pick a list from
                    // sideScenesString, so reordering this array changes which list each tab
                    // shows.
                    val stringLight = arrayOf(
                        R.string.trio_nature,
                        R.string.trio_festival,
                        R.string.trio_relaxing,
                        R.string.trio_life
                    )
                    // Each tab compares its index with sideSelectScenesButton.value. For example,
                    // if the value is 2, the third tab gets the 0xFF626A76 fill and white text,
                    // while the others stay transparent with grey 0xFF999999 text.
                    for ((index, item) in stringLight.withIndex()) {
                        Box(
                            modifier = Modifier
                                .padding(ResizeUtil.getInstance().getWidth(2f))
                                .size(
                                    width = ResizeUtil.getInstance().getWidth(89f),
                                    height = ResizeUtil.getInstance().getWidth(40f)
                                )
                                .background(
                                    if (model.sideSelectScenesButton.value == index) Color(
                                        0xFF626A76
                                    ) else Color.Transparent,
                                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                                )
                                .clickable {
                                    // Only the index is passed on. The highlight and the grid
                                    // contents both follow from the stored value on the next
                                    // composition.
                                    model.updateSideSelectScenesButton(index)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(item),
                                color = if (model.sideSelectScenesButton.value == index) Color(
                                    0xFFFFFFFF
                                ) else Color(
                                    0xFF999999
                                ),
                                fontSize = ResizeUtil.getInstance().getTextSize(17f)
                            )
                        }
                    }
                }
                // The grid reads sideSelectScenesButton again, so switching tabs also swaps the
                // scenes listed here.
                TrioSceneShowScenes(model, 0)
            }
        }
    }
}

/**
 * Shows scene entries in a four-column grid with 30-unit row spacing. lightType 1 selects the
 * upper list, and every other value selects the side list for the current tab.
 */
@Composable
fun TrioSceneShowScenes(viewModel: TrioSceneViewModel, lightType: Int) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.padding(
            start = ResizeUtil.getInstance().getWidth(26.6f),
            top = ResizeUtil.getInstance().getWidth(30f)
        ),
        verticalArrangement = Arrangement.spacedBy(ResizeUtil.getInstance().getWidth(30f))
    ) {
        if (lightType == 1) {
            // 上部灯光
            val keys = viewModel.upperScenesString
            // Each cell receives the whole key list plus its index, so TrioSceneShowScenesItem
            // looks up its own entry by position rather than being given the element.
            itemsIndexed(keys) { index, _ ->
                TrioSceneShowScenesItem(keys, viewModel, lightType, index)
            }
        } else {
            // sideScenesString is indexed by the selected tab. It therefore needs an entry for
            // every index the tab row can set, which is 0 to 3 with the four labels above.
            val keys = viewModel.sideScenesString[viewModel.sideSelectScenesButton.value]
            itemsIndexed(keys) { index, _ ->
                TrioSceneShowScenesItem(keys, viewModel, lightType, index)
            }
        }
    }
}

/**
 * Title bar shared by both panels: a back icon, the centred trio_scene text and a close icon.
 */
@Composable
fun TrioSceneShowTitle(viewModel: TrioSceneViewModel, lightType: Int) {
    Row(
        modifier = Modifier
            .padding(ResizeUtil.getInstance().getWidth(20f))
            .height(ResizeUtil.getInstance().getWidth(40f))
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        // Back and close both call hideSelectView with the panel's lightType, so the two buttons
        // act identically.
        Image(
            painter = painterResource(R.mipmap.trio_back_bt),
            null,
            modifier = Modifier
                .size(ResizeUtil.getInstance().getWidth(40f))
                .clickable {
                    viewModel.hideSelectView(lightType)
                }
        )
        // weight(1f) gives the text all the width left after the two 40-unit icons, so
        // TextAlign.Center centres it between them.
        Text(
            stringResource(R.string.trio_scene),
            modifier = Modifier.Companion.weight(1f),
            color = Color.Companion.White,
            fontSize = ResizeUtil.getInstance().getTextSize(17f),
            textAlign = androidx.compose.ui.text.style.TextAlign.Companion.Center
        )
        Image(
            painter = painterResource(R.mipmap.trio_close_bt),
            null,
            modifier = Modifier
                .size(ResizeUtil.getInstance().getWidth(40f))
                .clickable {
                    viewModel.hideSelectView(lightType)
                }
        )
    }
}

/**
 * Summary card for one light, showing an icon, the light's name, the current scene name, and
 * brightness and speed bars. The bars bind the side-light values when lightType is 0 and the
 * upper-light values otherwise. The icon and texts come from view-model getters given the same
 * lightType.
 */
@Composable
fun TrioSelectSceneView(viewModel: TrioSceneViewModel, lightType: Int) {
    Column(
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(10f),
                top = 0.dp,
                end = ResizeUtil.getInstance().getWidth(10f),
                bottom = ResizeUtil.getInstance().getWidth(10f)
            )
            .width(ResizeUtil.getInstance().getWidth(373f))
            .background(
                Color(0x4D464646),
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    top = ResizeUtil.getInstance().getWidth(16f),
                    end = ResizeUtil.getInstance().getWidth(16f),
                    bottom = ResizeUtil.getInstance().getWidth(5f)
                )
                .size(
                    width = ResizeUtil.getInstance().getWidth(341f),
                    height = ResizeUtil.getInstance().getWidth(60f)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            // painterResource needs a drawable id, so getSelectSceneIcon must return a valid
            // resource for every lightType passed in.
            Image(
                painter = painterResource(viewModel.getSelectSceneIcon(lightType)),
                null,
                modifier = Modifier
                    .padding(end = ResizeUtil.getInstance().getWidth(10f))
                    .size(ResizeUtil.getInstance().getWidth(60f))
            )
            // getLightString and getSelectSceneString are likewise used as string resource ids.
            Text(
                stringResource(viewModel.getLightString(lightType)),
                color = Color.Companion.White,
                fontSize = ResizeUtil.getInstance().getTextSize(17f)
            )
            // The weighted Spacer pushes the forward button to the right end of the row.
            Spacer(modifier = Modifier.Companion.weight(1f))
            Image(
                painter = painterResource(R.mipmap.trio_forward_bt),
                null,
                modifier = Modifier
                    .size(ResizeUtil.getInstance().getWidth(40f))
                    .clickable {
                        // Forward calls showSelectView with this card's own lightType.
                        // TrioScenePage then picks its panel from isShowUpperScenes and
                        // isShowSideScenes.
                        viewModel.showSelectView(lightType)
                    }
            )
        }
        // The fixed 60-unit width with centred text places the scene name under the 60-unit icon,
        // since both start 16 units from the card edge.
        Text(
            stringResource(viewModel.getSelectSceneString(lightType)),
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    bottom = ResizeUtil.getInstance().getWidth(5f)
                )
                .width(ResizeUtil.getInstance().getWidth(60f)),
            color = Color.Companion.White,
            fontSize = ResizeUtil.getInstance().getTextSize(14f),
            textAlign = TextAlign.Companion.Center
        )
        Spacer(
            modifier = Modifier
                .padding(horizontal = ResizeUtil.getInstance().getWidth(16f))
                .fillMaxWidth()
                .height(ResizeUtil.getInstance().getWidth(1f))
                .background(Color.Companion.Black)
        )
        // Brightness bar. The last argument picks the side or upper brightness holder by
        // lightType, and the callback passes both values it receives, unchanged and together with
        // lightType, to updateBrightness.
        ProgressBar(
            ResizeUtil.getInstance().getWidth(24f),
            ResizeUtil.getInstance().getWidth(16f),
            ResizeUtil.getInstance().getWidth(20f),
            ResizeUtil.getInstance().getWidth(16f),
            R.mipmap.brightness_icon,
            if (lightType == 0) viewModel.sideLightBrightness else viewModel.upperLightBrightness
        ){it, new ->
            viewModel.updateBrightness(lightType, it, new)
        }
        // The speed bar is built the same way. It passes 0.dp as its first dimension and uses the
        // speed holders and updateSpeed in place of the brightness ones.
        ProgressBar(
            0.dp,
            ResizeUtil.getInstance().getWidth(16f),
            ResizeUtil.getInstance().getWidth(24f),
            ResizeUtil.getInstance().getWidth(16f),
            R.mipmap.speed_icon,
            if (lightType == 0) viewModel.sideLightSpeed else viewModel.upperLightSpeed
        ){it, new ->
            viewModel.updateSpeed(lightType, it, new)
        }
    }
}

/**
 * The preview renders the page with the default remembered view model, so it shows the state a
 * fresh TrioSceneViewModel starts with.
 */
@Preview(showBackground = true)
@Composable
fun TrioScenePagePreview() {
    TrioScenePage()
}
