/*
 * Scales layout sizes and text from a 393×852 dp design canvas to the current screen through one
 * shared instance. init reads the status-bar and navigation-bar heights and the screen size from
 * the system display metrics, converts them to dp and stores them in four mutable fields. Every
 * getter then reads those fields. Before init runs, the fields hold the canvas defaults, so a 100
 * dp design width stays 100 dp. Java callers reach the same instance and values through the
 * JvmName-tagged accessors.
 */
package com.ixlerio.common.util

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ResizeUtil private constructor() {
    /**
     * Held in whole dp; 60 remains only while init has not run.
     */
    private var statusBar = 60 // 默认值
    /**
     * Stays 0 unless init sees the navigation bar as visible or setNavigationBarHeight is called.
     */
    private var navigationBar = 0 // 默认值
    /**
     * The screen size in dp is the scaling base; defaults equal the design canvas, so scaling is
     * 1:1 before init.
     */
    private var height = 852f // 默认值
    private var width = 393f // 默认值

    companion object {
        // 单例模式，线程安全（全局唯一实例）
        private val INSTANCE by lazy { ResizeUtil() }

        // 获取单例实例
        val instance: ResizeUtil
            get() = INSTANCE
        @JvmName("instance") fun getInstance() = instance
    }

    /**
     * Must run before the getters for results to match the device; a later call overwrites every
     * field except navigationBar when the bar is reported hidden.
     */
    fun init(activity: Activity) {
        // 获取状态栏高度
        val resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        statusBar = if (resourceId > 0) {
            Resources.getSystem().getDimensionPixelSize(resourceId)
        } else {
            60
        }
        val density = Resources.getSystem().displayMetrics.density
        // Pixels to dp, rounded half up by adding 0.5 before truncating, e.g. 80 px at density 3.0
        // gives 26.67 + 0.5, which becomes 27.
        statusBar = ((statusBar / density) + 0.5f).toInt()

        // 获取导航栏高度
        val hasNavigationBar = isNavBarVisible(activity)

        if (hasNavigationBar) {
            val navigationBarResourceId =
                Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBar = if (navigationBarResourceId > 0) {
                Resources.getSystem().getDimensionPixelSize(navigationBarResourceId)
            } else {
                0
            }
            navigationBar = ((navigationBar / density) + 0.5f).toInt()
        }
        width = getScreenWidthInDp()
        height = getScreenHeightInDp()
        // In landscape, e.g. 800×360 dp, width becomes 180, so horizontal scaling follows half the
        // short side.
        if (width > height) {
            // 横屏情况下，按照竖屏有两个相同尺寸屏幕排列
            width = height / 2
        }
    }

    // 窗口未绘制系统栏背景时视为导航栏可见
    private fun isNavBarVisible(activity: Activity): Boolean {
        val flags = activity.window.attributes.flags
        return (flags and WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == 0
    }

    /**
     * Replaces the value from init with a pixel height, converted to dp with the same
     * round-half-up rule.
     */
    fun setNavigationBarHeight(navHeight: Int) {
        navigationBar =
            ((navHeight * 1.0f / Resources.getSystem().displayMetrics.density) + 0.5f).toInt()
    }

    fun getScreenWidthInDp(): Float {
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
        // 获取设备的屏幕宽度（以像素为单位）
        val screenWidthPixels: Float = displayMetrics.widthPixels.toFloat()
        // COMPLEX_UNIT_PX returns the pixel count unchanged, so the result is widthPixels divided
        // by density, left unrounded.
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            screenWidthPixels,
            displayMetrics
        )) / displayMetrics.density
    }

    fun getScreenHeightInDp(): Float {
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
        // 获取设备的屏幕高度（以像素为单位）
        val screenHeightPixels: Float = displayMetrics.heightPixels.toFloat()
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            screenHeightPixels,
            displayMetrics
        )) / displayMetrics.density
    }

    fun getWidth(dp: Float): Dp {
        // Scales a design width by screen width over 393, e.g. 100 on a 411 dp screen gives about
        // 104.6 dp.
        return (dp / 393.0 * this.width).dp
    }
    fun width(width: Float) = getWidth(width)

    fun getHeight(height: Float): Dp {
        // Uses the same ratio against the 852 dp design height.
        return (height / 852.0 * this.height).dp
    }

    fun getMaxWidth(): Dp {
        return (width).dp
    }
    @get:JvmName("maxWidth") val maxWidth get() = getMaxWidth()

    fun getMaxHeight(): Dp {
        return (height).dp
    }

    fun getStatusBarHeight(): Dp {
        return (statusBar).dp
    }
    @get:JvmName("statusBarHeight") val statusBarHeight get() = getStatusBarHeight()

    fun getNavigationBarHeight(): Dp {
        return (navigationBar).dp
    }
    @get:JvmName("navigationBarHeight") val navigationBarHeight get() = getNavigationBarHeight()

    fun getTextSize(size: Float): TextUnit {
        // 根据屏幕宽度适配字体大小
        return ((size / 393.0 * width).sp)
    }
    fun textSize(size: Float) = getTextSize(size)

    fun getPxtoDp(pxValue: Float): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before toInt rounds positive values half up; negative values truncate toward
        // zero.
        return ((pxValue / scale) + 0.5f).toInt()
    }

    fun getDpToPx(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return ((dpValue * scale) + 0.5f).toInt()
    }

}
