/*
 * Shows a help screen built with Compose: a full-screen background image, a title bar whose button
 * returns to the home activity, and a scrolling card of four troubleshooting topics, each of which
 * expands to list its suggestions. onCreate initializes ResizeUtil with the activity before
 * setting content, and every size, padding and font size after that is read from ResizeUtil.
 * HelpPage builds the title row and a list that holds Contexts once. Contexts keeps one remembered
 * expanded flag per topic, and tapping a topic's arrow flips its flag so that topic redraws.
 */
package com.ixlerio.hdylight.ui.help

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.theme.LightTheme

class HelpActivity: BaseActivity() {

    /**
     * Order matters here: ResizeUtil is initialized with this activity before setContent, so the
     * bar heights, widths and scaled sizes the composables read during composition are set up
     * first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        ResizeUtil.getInstance().init(this)
        setContent {
            LightTheme {
                // ContentScale.FillBounds stretches the background to the full screen without
                // keeping its aspect ratio.
                Image(painter = painterResource(id = R.mipmap.user_manual_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
                HelpPage()
            }
        }
    }

    /**
     * The top and bottom padding use the status and navigation bar heights, so the column stays
     * clear of the system bars under edge-to-edge drawing, and its width is limited to
     * ResizeUtil's maxWidth.
     */
    @Composable
    fun HelpPage() {
        Column(
            modifier = Modifier
                .padding(
                    top = ResizeUtil.getInstance().statusBarHeight,
                    bottom = ResizeUtil.getInstance().navigationBarHeight)
                .width(ResizeUtil.getInstance().maxWidth),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // The two equal-weight spacers split the free space in the row, so the title sits
            // between the back button and the end of the row.
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(8f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically) {
                // The button's trailing lambda is its click handler, which leaves for the home
                // screen.
                IconButton {
                    toHomeActivity()
                }
                Spacer(modifier = Modifier.weight(1f, true))
                Text(modifier = Modifier
                    .padding(
                        end = ResizeUtil.getInstance().getWidth(40f)
                    ),
                    text = stringResource(R.string.help),
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
                Spacer(modifier = Modifier.weight(1f, true))
            }
            // weight(1f) makes the list take the height left under the title row, so the topics
            // scroll inside that area instead of pushing past the screen.
            LazyColumn(
                modifier = Modifier.weight(1f, true)) {
                // The array has one element, so Contexts is composed once and the whole card
                // scrolls as a single item; the element's value is never read.
                items(arrayOf(0)) {
                    Contexts()
                }
            }
        }
    }

    /**
     * helpContents, icons, expand and checkArrays are parallel arrays indexed by the same idx and
     * must all have four entries in the same order; adding a topic to one but not the others makes
     * the loop index past the end of a shorter array.
     */
    @Composable
    fun Contexts() {
        val finishTest = stringResource(R.string.unable_to_find_lighting_device)
        val deviceGetConnect = stringResource(R.string.the_device_cannot_be_connected)
        val deviceClickFail = stringResource(R.string.the_device_is_connected_but_there_is_no_response_to_the_operation)
        val otherIssue = stringResource(R.string.other_issues)

        val helpContents = arrayOf(finishTest, deviceGetConnect, deviceClickFail, otherIssue)

        val icons = arrayOf(
            R.mipmap.find_icon,
            R.mipmap.unable_connect_icon,
            R.mipmap.click_without_response_icon,
            R.mipmap.other_issues_icon)

        // Expanded state of each help topic
        val expand = remember {
            mutableStateListOf(false, false, false, false)
        }

        val result1 = stringResource(R.string.power_off_and_restart_the_device)
        val result2 = stringResource(R.string.ensure_that_the_Bluetooth_on_the_phone_is_turned_on_and_authorized_for_use_by_the_app)
        val result3 = stringResource(R.string.check_if_there_is_a_mobile_phone_connected_nearby)
        val result4 = stringResource(R.string.place_your_phone_within_10_meters_of_the_lighting_device)
        val checkTest = arrayOf(result1, result2, result3, result4)

        val connectResult1 = stringResource(R.string.ensure_that_the_device_is_not_connected_to_other_phones)
        val connectResult2 = stringResource(R.string.ensure_that_the_device_starts_normally)
        val connectResult3 = stringResource(R.string.try_reopening_the_app)
        val connectResult4 = stringResource(R.string.manually_click_on_the_connection)
        val connectResult = arrayOf(connectResult1, connectResult2, connectResult3, connectResult4)

        val actionResult1 = stringResource(R.string.wait_for_two_or_three_seconds_before_proceeding)
        val actionResult2 = stringResource(R.string.power_off_and_restart_of_equipment)
        val actionResult = arrayOf(actionResult1 ,actionResult2)

        val restOther = stringResource(R.string.please_exit_this_interface_and_enter_the_contact_us_page_where_you_can_find_our_contact_information)
        val restOtherProblem = arrayOf(restOther)

        // Entries follow the order of helpContents: the device-not-found topic gets four checks,
        // the connection topic four, the no-response topic two, and the other-issues topic one.
        val checkArrays = arrayOf(
            checkTest,
            connectResult,
            actionResult,
            restOtherProblem)

        // Padding comes before width and background, so the card is 16 + 361 + 16 = 393 scaled
        // units wide in total, and the translucent rounded fill covers only the inner 361.
        Column(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    top = ResizeUtil.getInstance().getWidth(18f),
                    end = ResizeUtil.getInstance().getWidth(16f)
                )
                .width(ResizeUtil.getInstance().getWidth(361f))
                .background(
                    color = Color(0x33ffffff),
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            for (idx in helpContents.indices) {
                // A divider is drawn only before topics after the first, so four topics get three
                // dividers; its 20 + 321 + 20 units add up to the card's 361.
                if (idx != 0) {
                    Spacer(modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(20f),
                            end = ResizeUtil.getInstance().getWidth(20f)
                        )
                        .size(
                            width = ResizeUtil.getInstance().getWidth(321f),
                            height = ResizeUtil.getInstance().getWidth(1f))
                        .background(color = Color(0xFFEEF3FF)))
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(ResizeUtil.getInstance().getWidth(60f)),
                    verticalAlignment = Alignment.CenterVertically) {
                    Image(painter = painterResource(id = icons[idx]),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(16f),
                                top = ResizeUtil.getInstance().getWidth(15f),
                                end = ResizeUtil.getInstance().getWidth(10f),
                                bottom = ResizeUtil.getInstance().getWidth(5f))
                            .size(ResizeUtil.getInstance().getWidth(40f)))
                    Text(modifier = Modifier.weight(1f, true),
                        text = helpContents[idx],
                        color = Color(0xFFEEF3FF),
                        fontSize = ResizeUtil.getInstance().getTextSize(16f)
                    )
                    // The arrow image shows expand_icon while the topic is open and fold_icon
                    // while it is closed; only this image is clickable, not the rest of the row.
                    Image(painter = painterResource(
                        id = if (expand[idx]) R.mipmap.expand_icon else R.mipmap.fold_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                top = ResizeUtil.getInstance().getWidth(18f),
                                end = ResizeUtil.getInstance().getWidth(20f),
                                bottom = ResizeUtil.getInstance().getWidth(18f))
                            .clickable {
                                // Writing to the snapshot state list recomposes the readers of
                                // that entry, so the icon and the suggestion list for this topic
                                // update, and each topic toggles independently.
                                expand[idx] = !expand[idx]
                            })
                }
                // An open topic lists each of its suggestions as a separate text, indented 30
                // units on both sides with 20 units below each.
                if (expand[idx]) {
                    for (checkDesc in checkArrays[idx]) {
                        Text(modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(30f),
                                end = ResizeUtil.getInstance().getWidth(30f),
                                bottom = ResizeUtil.getInstance().getWidth(20f))
                            ,
                            text = checkDesc,
                            color = Color(0xFFEEF3FF),
                            fontSize = ResizeUtil.getInstance().getTextSize(14f)
                        )
                    }
                }
            }
        }
    }

    /**
     * finish removes this screen from the back stack, so pressing back from the home screen does
     * not return to the help page.
     */
    fun toHomeActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * Draws the same background and page as onCreate for the IDE preview, with the system UI
     * shown.
     */
    @Preview(showSystemUi = true)
    @Composable
    fun HelpPagePreview() {
        LightTheme {
            Image(painter = painterResource(id = R.mipmap.user_manual_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
            HelpPage()
        }
    }
}
