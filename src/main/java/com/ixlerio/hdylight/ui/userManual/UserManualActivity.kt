/*
 * Shows an in-app user manual: a phone-frame preview of one app screen with arrow buttons to step
 * through the screens, and a scrolling panel below it with that screen's title, description and
 * icon captions. Five getter methods build parallel arrays with 15 entries each, and all of them
 * are read at the same page index. In getPagesIcons and getPageTexts each inner array has as many
 * captions as icons, so an icon and its caption share a position. A single remembered page index
 * is shared by the arrows, the phone preview and the detail panel, so changing it redraws all
 * three together. ResizeUtil must be initialised before composition starts, because every
 * dimension is computed through it.
 */
package com.ixlerio.hdylight.ui.userManual

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import kotlin.jvm.internal.Ref

/**
 * Holds no fields of its own. Page state lives in composition, and the getter methods build new
 * arrays each time they are called.
 */
class UserManualActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing puts content behind the status and navigation bars, which is why
        // the root Column of UserManualPage adds their heights as top and bottom padding.
        enableEdgeToEdge()
        // Every size on the page is read from ResizeUtil during composition, so it is set up for
        // this screen first; with its 393-wide defaults the next arrow has no room on a narrower
        // screen.
        ResizeUtil.getInstance().init(this)
        // The whole screen is one composition of UserManualPage wrapped in LightTheme, and it
        // reads ResizeUtil again on every recomposition.
        setContent {
            LightTheme {
                UserManualPage()
            }
        }
    }

    /**
     * 手机界面图
     */
    fun getPages() = arrayOf(
        R.mipmap.home_page, //首页
        R.mipmap.find_device_page, //查找设备
        R.mipmap.scene_page, //场景
        R.mipmap.add_scene_page, //添加场景
        R.mipmap.wall_color_page, //壁灯颜色
        R.mipmap.wall_scene_page, //壁灯场景
        R.mipmap.wall_light_page, //壁灯配光
        R.mipmap.wall_music_page, //壁灯音乐
        R.mipmap.wall_time_page, //壁灯定时
        R.mipmap.setting_page, //设置
        R.mipmap.floor_color_page, //落地灯颜色
        R.mipmap.floor_model_page, //落地灯模式
        R.mipmap.floor_music_page, //落地灯音乐
        R.mipmap.floor_scene_page, //落地灯场景
        R.mipmap.floor_time_page, //落地灯定时
    )

    /**
     * 手机界面名称
     */
    @Composable
    fun getPageTitles() = arrayOf(
        stringResource(R.string.home), //首页
        stringResource(R.string.search_for_device_interface), //查找设备
        stringResource(R.string.scene_interface), //场景
        stringResource(R.string.add_scene_pop_up_window), //添加场景弹窗
        stringResource(R.string.wall_lamp_color_interface), //壁灯颜色
        stringResource(R.string.wall_lamp_scene_interface), //壁灯场景
        stringResource(R.string.wall_lamp_lighting_interface), //壁灯配光
        stringResource(R.string.wall_lamp_music_interface), //壁灯音乐
        stringResource(R.string.wall_lamp_timing_interface), //壁灯定时
        stringResource(R.string.settings_interface), //设置
        stringResource(R.string.floor_lamp_color_interface), //落地灯颜色
        stringResource(R.string.floor_lamp_mode_interface), //落地灯模式
        stringResource(R.string.floor_lamp_music_interface), //落地灯音乐
        stringResource(R.string.floor_lamp_scene_interface), //落地灯场景
        stringResource(R.string.floor_lamp_timing_interface), //落地灯定时
    )

    /**
     * 手机界面图介绍
     */
    @Composable
    fun getPageInfos() = arrayOf(
        stringResource(R.string.home_info), //首页
        stringResource(R.string.search_for_device_interface_info), //查找设备
        stringResource(R.string.scene_interface_info), //场景
        stringResource(R.string.add_scene_pop_up_window_info), //添加场景弹窗
        stringResource(R.string.wall_lamp_color_interface_info), //壁灯颜色
        stringResource(R.string.wall_lamp_scene_interface_info), //壁灯场景
        stringResource(R.string.wall_lamp_lighting_interface_info), //壁灯配光
        stringResource(R.string.wall_lamp_music_interface_info), //壁灯音乐
        stringResource(R.string.wall_lamp_timing_interface_info), //壁灯定时
        stringResource(R.string.settings_interface_info), //设置
        stringResource(R.string.floor_lamp_color_interface_info), //落地灯颜色
        stringResource(R.string.floor_lamp_mode_interface_info), //落地灯模式
        stringResource(R.string.floor_lamp_music_interface_info), //落地灯音乐
        stringResource(R.string.floor_lamp_scene_interface_info), //落地灯场景
        stringResource(R.string.floor_lamp_timing_interface_info), //落地灯定时
    )

    /**
     * 手机界面图标
     */
    fun getPagesIcons() = arrayOf(
        arrayOf(R.mipmap.add, R.mipmap.connected, R.mipmap.disconnected, R.mipmap.delect, R.mipmap.open_on, R.mipmap.open_off),  //首页
        arrayOf(R.mipmap.back_bt),  //查找设备
        arrayOf(R.mipmap.add, R.mipmap.delect),  //场景
        arrayOf(),  //添加场景弹窗
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt, R.mipmap.brightness_icon),  //壁灯颜色
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt),  //壁灯场景
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt, R.mipmap.brightness_icon, R.mipmap.add),  //壁灯配光
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt, R.mipmap.sensitivity_icon),  //壁灯音乐
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt, R.mipmap.open_on, R.mipmap.open_off),  //壁灯定时
        arrayOf(R.mipmap.back_bt, R.mipmap.add),  //设置
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt, R.mipmap.brightness_icon),  //落地灯颜色
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt, R.mipmap.brightness_icon, R.mipmap.speed_icon),  //落地灯模式
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt, R.mipmap.sensitivity_icon),  //落地灯音乐
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt),  //落地灯场景
        arrayOf(R.mipmap.back_bt, R.mipmap.setting_bt, R.mipmap.light_open_on_bt, R.mipmap.light_open_off_bt),  //落地灯定时
    )

    /**
     * 手机界面图标介绍
     */
    @Composable
    fun getPageTexts() = arrayOf(
        arrayOf(
            stringResource(R.string.click_to_enter_the_device_search_interface),
            stringResource(R.string.device_connected_status),
            stringResource(R.string.device_disconnected_status),
            stringResource(R.string.delete_device),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button)
        ),  //首页
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page)
        ),  //查找设备
        arrayOf(
            stringResource(R.string.Click_to_add_scene),
            stringResource(R.string.delete_scene)
        ),  //场景
        arrayOf(),  //添加场景弹窗
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button),
            stringResource(R.string.brightness_progress_bar)
        ),  //壁灯颜色
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button)
        ),  //壁灯场景
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button),
            stringResource(R.string.brightness_progress_bar),
            stringResource(R.string.add_color_temperature)
        ),  //壁灯配光
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button),
            stringResource(R.string.sensitivity_progress_bar)
        ),  //壁灯音乐
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button),
            stringResource(R.string.activate_timer_status_button),
            stringResource(R.string.turn_off_the_timer_status_button)
        ),  //壁灯定时
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_pop_up_a_pop_up_window_for_adding_devices_to_the_scene)
        ),  //设置
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button),
            stringResource(R.string.brightness_progress_bar)
        ),  //落地灯颜色
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button),
            stringResource(R.string.brightness_progress_bar),
            stringResource(R.string.speed_progress_bar)
        ),  //落地灯模式
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button),
            stringResource(R.string.sensitivity_progress_bar)
        ),  //落地灯音乐
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button)
        ),  //落地灯场景
        arrayOf(
            stringResource(R.string.Return_to_the_previous_page),
            stringResource(R.string.click_to_enter_the_settings_interface),
            stringResource(R.string.light_on_status_button),
            stringResource(R.string.Light_off_status_button)
        ),  //落地灯定时
    )

    /**
     * 返回首页
     */
    fun backUserManualActivity() {
        // A plain intent with no flags starts HomeActivity, and then finish() removes the manual
        // from the back stack, so pressing back on the home screen does not return here. In this
        // file it is called only from the header back button.
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * All sizes, heights included, go through getWidth, so the layout scales with screen width and
     * keeps its proportions. The row widths add up as padding plus content: 16 + 361 + 16 = 393.
     */
    @Composable
    fun UserManualPage() {
        // The system-bar insets are applied as padding before width, so the padding sits outside
        // the content, and the content is limited to maxWidth.
        Column(
            modifier = Modifier
                .padding(
                    top = ResizeUtil.getInstance().statusBarHeight,
                    bottom = ResizeUtil.getInstance().navigationBarHeight
                )
                .width(ResizeUtil.getInstance().maxWidth),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //用户手册标题
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(8f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // No imageId is passed here or to the previous-page button, so both show the
                // component's default image. Only the next-page button overrides it, with
                // right_icon.
                IconButton(
                    onClick = { backUserManualActivity() }
                )
                // This spacer and the one after the title have equal weight, so they split the
                // free space evenly and centre the title between the back button and the row end.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                )
                // The 40-unit end padding moves the centred title left by that amount inside the
                // space the two spacers share; the colour is opaque near-white.
                Text(
                    modifier = Modifier
                        .padding(
                            end = ResizeUtil.getInstance().getWidth(40f)
                        ),
                    color = Color(0xfff9f9f9),
                    text = stringResource(R.string.user_manual),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f)
                )
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                )
            }
            // The getters are called here, inside composition, because getPageTitles, getPageInfos
            // and getPageTexts are @Composable through stringResource. Their text therefore
            // follows the current locale and is fetched again on each recomposition.
            val pages = getPages()
            val pageTitles = getPageTitles()
            val pageInfos = getPageInfos()
            // pagesIcons and pageTexts are nested arrays. For a given page, row i of icons pairs
            // with caption i, so adding an icon without its caption, or the reverse, misaligns
            // every later pair on that page.
            val pagesIcons = getPagesIcons()
            val pageTexts = getPageTexts()
            // Index 0 is the home screen. remember keeps the value across recompositions but not
            // across activity recreation, such as a rotation, so after recreation the manual
            // starts again at the home screen.
            val page = remember { mutableStateOf(0) }
            // A new ObjectRef is made on each composition, but its element is always the same
            // remembered state, so every helper that receives this holder sees one shared page
            // index.
            val selectPageIndex = Ref.ObjectRef<MutableState<Int>>().apply { element = page }
            //用户手册页面
            Row(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        top = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f),
                    )
                    .width(ResizeUtil.getInstance().getWidth(361f))
                    .height(ResizeUtil.getInstance().getWidth(408f)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                //上一页
                IconButton(
                    onClick = PreviousPageAction(selectPageIndex, pages)
                )
                // Together with the spacer after the phone box, this pushes the two arrows to the
                // row edges and lets the box take its fixed width in between.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                )
                //手机
                Box(
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(46f),
                            end = ResizeUtil.getInstance().getWidth(19f)
                        )
                        .width(ResizeUtil.getInstance().getWidth(216f))
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The frame image fills the 216-wide box, which is as tall as the 408-high
                    // row. With Image's default Fit scaling the aspect ratio is kept, so the frame
                    // may not cover the whole box.
                    Image(
                        painter = painterResource(R.mipmap.phone_bg),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize()
                    )
                    // Padding comes before size, so the screen area is inset 11 from the left and
                    // 9 from the top. It is 168 × 364, so it ends at x = 179 and y = 373, inside
                    // the 216 × 408 frame. The background is applied after size, so the white
                    // rounded fill covers only that area.
                    LazyColumn(
                        modifier = Modifier
                            .padding(
                                start = ResizeUtil.getInstance().getWidth(11f),
                                top = ResizeUtil.getInstance().getWidth(9f)
                            )
                            .size(
                                width = ResizeUtil.getInstance().getWidth(168f),
                                height = ResizeUtil.getInstance().getWidth(364f)
                            )
                            .background(
                                Color(0xffffffff), shape = RoundedCornerShape(
                                    ResizeUtil.getInstance().getWidth(16f)
                                )
                            ),
                        // The image takes its height from its own aspect ratio, so it may
                        // extend past 364 and scroll. The arrows wrap: previous from 0 goes to 14,
                        // and next from 14 goes to 0.
                        content = PageItemsBlock(pages, selectPageIndex),
                    )
                }
                // The phone box itself is padded asymmetrically, 46 at the start and 19 at the
                // end, so the phone sits a little right of the gap between the two arrows.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                )
                //下一页
                IconButton(
                    imageId = R.mipmap.right_icon,
                    onClick = NextPageAction(selectPageIndex, pages)
                )
            }
            //用户手册详情
            // One item holds the title, the description and the icon rows with their captions.
            // A screen with no icons, such as the add-scene pop-up window, shows only its title
            // and description.
            val items = arrayOf(0)
            // This is built once per composition from the shared index and the five arrays. Its
            // result is invoked as tabItemContent(this, it), that is, with the lazy item scope and
            // the item index, which is always 0 here.
            val tabItemContent = TabItemContent(items, pageTitles, selectPageIndex, pageInfos, pageTexts, pagesIcons)
            // weight(1f) gives this panel whatever column height is left after the header row and
            // the 408-high phone row. On a short screen the panel shrinks and its content scrolls.
            // The background is white with a 0x1a alpha, so it is a faint translucent tint over
            // the theme.
            LazyColumn(content = {
                    items(
                        count = items.size,
                        contentType = TabsItemContentType(TabsDefaultItemType, items),
                        itemContent = { tabItemContent(this, it) }
                    )
                },
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f),
                        bottom = ResizeUtil.getInstance().getWidth(16f),
                    )
                    .width(ResizeUtil.getInstance().getWidth(361f))
                    .weight(1f)
                    .background(
                        Color(0x1affffff),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(20f))
                    )
            )
        }
    }

    /**
     * A preview does not run onCreate, so ResizeUtil is used here without the init call made
     * there, and sizes may differ from the device.
     */
    @Preview(
        name = "UserManualPage",
        group = "UserManualPage",
        showBackground = true,
    )
    @Composable
    fun UserManualPagePreview() {
        // The same LightTheme wrapper as in onCreate is used, so colours and text styles in the
        // preview match the running screen.
        LightTheme {
            UserManualPage()
        }
    }
}
