/*
 * Lays out the home screen from HomeActivity's view model. It draws a full-screen background
 * image, then a column holding the page for buttonUpdate above a bottom bar, and shows the
 * add-scene dialog while the scene page's flag is set. Tapping a bar item runs ButtonUpdateAction
 * with that item's index, and the page shown follows the buttonUpdate value MainApp is called
 * with. The click callbacks it receives are handed straight to the pages and the dialog.
 */
package com.ixlerio.hdylight.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.AddScenePickerDialog
import com.ixlerio.hdylight.ui.home.view.HomePage
import com.ixlerio.hdylight.ui.home.view.MyPage
import com.ixlerio.hdylight.ui.home.view.ProductPage
import com.ixlerio.hdylight.ui.home.view.ScenePage

/**
 * The page of the selected tab (buttonUpdate) over the bottom bar, and the add-scene dialog on top.
 */
@Composable
fun MainApp(
    buttonUpdate: Int,
    deviceClickHandler: (String) -> Unit,
    activityIndexClick: (Int) -> Unit,
    sceneClick: (String) -> Unit,
    addSceneClick: (String, Int, Int) -> Unit,
    activity: HomeActivity
) {
    val activityViewModel = activity.homeActivityViewModel
    // Keyed on Unit, so permissions are requested once when MainApp enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        activity.getPermissions()
    }
    Image(
        painter = painterResource(R.mipmap.home_bg),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
    // Top and bottom padding of the status and navigation bar heights keep the pages and the
    // bottom bar clear of the system bars.
    Column(
        modifier = Modifier
            .padding(top = ResizeUtil.getInstance().statusBarHeight, bottom = ResizeUtil.getInstance().navigationBarHeight)
            .fillMaxSize()
    ) {
        // weight(1f) gives the page all the height left over after the bottom bar.
        Column(modifier = Modifier.weight(1f)) {
            // Any value other than 0, 1 or 2, negatives included, falls to MyPage. Example:
            // buttonUpdate 3 shows MyPage.
            when (buttonUpdate) {
                0 -> HomePage(activityViewModel.homePageViewModel, deviceClickHandler)
                1 -> ScenePage(activityViewModel.scenePageViewModel, sceneClick)
                2 -> ProductPage()
                else -> MyPage(activityViewModel.myPageViewModel, activityIndexClick)
            }
        }
        // 底部导航栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(ResizeUtil.getInstance().getWidth(60f))
                .background(Color(0x99574F60))
        ) {
            // One equal-width item per buttonNames entry; the index ties each label to its icon,
            // its colour and the action it fires.
            activityViewModel.buttonNames.forEachIndexed { index, name ->
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable(onClick = ButtonUpdateAction(activity, index)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Icon resource chosen by the item's index through the view model.
                    Image(
                        painter = painterResource(activityViewModel.getButtonIconId(index)),
                        contentDescription = null,
                        modifier = Modifier.size(ResizeUtil.getInstance().getWidth(24f))
                    )
                    // name is a string resource id, resolved here.
                    Text(
                        text = stringResource(name),
                        color = activityViewModel.getButtonColor(index),
                        fontSize = ResizeUtil.getInstance().getTextSize(12f)
                    )
                }
            }
        }
    }
    // The flag is read during composition, so the dialog is added or dropped on the next
    // recomposition after it changes; the same holder is passed to the dialog itself.
    if (activityViewModel.scenePageViewModel.isShowAddScene.value) {
        AddScenePickerDialog(activityViewModel.scenePageViewModel.isShowAddScene, addSceneClick)
    }
}
