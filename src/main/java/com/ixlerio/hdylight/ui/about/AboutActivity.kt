/*
 * Shows an about screen built with Compose: a header with a back button and a centred title, a
 * logo, and a rounded card with the installed version and an update row. onCreate turns on
 * edge-to-edge drawing and initializes the shared ResizeUtil singleton before setting the content,
 * because every size, padding and text size in AboutPage is read from that singleton in design
 * units. Tapping the update row picks a handler from the build's market flavor. Each handler
 * builds an ACTION_VIEW intent for this package's store page, and the Google path first asks the
 * package manager whether a handler exists, falling back to a web page. The back button opens the
 * home screen and finishes this activity.
 */
package com.ixlerio.hdylight.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.BuildConfig
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.theme.LightTheme

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This runs ahead of setContent so that AboutPage, which reads the status bar height,
        // navigation bar height, maximum width and scaled sizes from this same instance, only
        // reads it after init with this activity.
        ResizeUtil.instance.init(this)
        setContent {
            LightTheme() {
                AboutPage()
            }
        }
    }

    @Composable
    fun AboutPage() {
        val resize = ResizeUtil.instance
        // The top and bottom padding equal the system bar heights, which keeps the content clear
        // of the bars that enableEdgeToEdge lets the window draw under.
        Column(
            modifier = Modifier
                .padding(
                    top = resize.statusBarHeight,
                    bottom = resize.navigationBarHeight
                )
                .width(resize.maxWidth),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(
                        start = resize.getWidth(16f),
                        top = resize.getWidth(8f),
                        end = resize.getWidth(16f)
                    )
                    .height(resize.getWidth(40f))
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Back navigation goes through toHomeActivity, which starts the home screen as a
                // new activity instead of popping back to an earlier one.
                IconButton(onClick = { toHomeActivity() })
                // This spacer and the one after the title have equal weight, so they split the
                // leftover width evenly and centre the title in the space after the button. The
                // title's 40-unit end padding then moves that centre 20 units to the left.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = stringResource(id = R.string.about),
                    modifier = Modifier.padding(end = resize.getWidth(40f)),
                    color = Color(0xFFF9F9F9),
                    fontSize = resize.getTextSize(20f)
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            // The horizontal padding plus the width add up to 107 + 180 + 106 = 393 design units.
            // The card below gives 16 + 361 + 16 and the divider 36 + 321 + 36, which are the same
            // total, so all three span one design width.
            Image(
                painter = painterResource(id = R.mipmap.hyd_icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = resize.getWidth(107f),
                        top = resize.getWidth(57f),
                        end = resize.getWidth(106f),
                        bottom = resize.getWidth(70f)
                    )
                    .size(
                        width = resize.getWidth(180f),
                        height = resize.getWidth(112f)
                    )
            )
            // This is the translucent rounded card holding the two rows. The 0x99 alpha in the
            // ARGB colour is 153/255, about 60% opacity.
            Column(
                modifier = Modifier
                    .padding(
                        start = resize.getWidth(16f),
                        end = resize.getWidth(16f)
                    )
                    .size(
                        width = resize.getWidth(361f),
                        height = resize.getWidth(120f)
                    )
                    .background(
                        Color(0x99574F60),
                        RoundedCornerShape(resize.getWidth(20f))
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row is 60 units tall. The icon's top padding of 15, size of 40 and bottom
                // padding of 5 also add up to 60, and its start padding of 19 plus end padding of
                // 15 place the label 74 units in from the card edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(resize.getWidth(60f)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.current_version_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                start = resize.getWidth(19f),
                                top = resize.getWidth(15f),
                                end = resize.getWidth(15f),
                                bottom = resize.getWidth(5f)
                            )
                            .size(resize.getWidth(40f))
                    )
                    Text(
                        text = stringResource(id = R.string.current_version),
                        color = Color(0xFFEEF3FF),
                        fontSize = resize.getTextSize(16f)
                    )
                    // This weighted spacer takes up all the free width, which pushes the version
                    // text to the row's end, 20 units from the edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // getVersion runs during composition, so each recomposition of this text
                    // queries the package manager again.
                    Text(
                        text = getVersion(),
                        modifier = Modifier.padding(
                            end = resize.getWidth(20f)
                        ),
                        color = Color(0xFFEEF3FF),
                        fontSize = resize.getTextSize(16f)
                    )
                }
                // This is a 1-unit-high divider line, inset 36 units on each side so it is
                // narrower than the rows it separates.
                Spacer(
                    modifier = Modifier
                        .padding(
                            start = resize.getWidth(36f),
                            end = resize.getWidth(36f)
                        )
                        .size(
                            width = resize.getWidth(321f),
                            height = resize.getWidth(1f)
                        )
                        .background(Color(0xFF202225))
                )
                // The whole 60-unit row is the tap target. The when matches only three flavor
                // values and has no else branch, so in a build with any other FLAVOR_market value
                // a tap does nothing.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(resize.getWidth(60f))
                        .clickable {
                            // Update path depends on the store flavor of this build
                            when (BuildConfig.FLAVOR_market) {
                                "huawei" -> jumpHuaweiAppMarketUpdate()
                                "google" -> checkGooglePlayServices()
                                "tencent" -> jumpTencentMarketUpdate()
                            }
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.updata_version_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                start = resize.getWidth(19f),
                                top = resize.getWidth(15f),
                                end = resize.getWidth(15f),
                                bottom = resize.getWidth(5f)
                            )
                            .size(resize.getWidth(40f))
                    )
                    Text(
                        text = stringResource(id = R.string.update_version),
                        color = Color(0xFFEEF3FF),
                        fontSize = resize.getTextSize(16f)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // This is the trailing arrow icon. It uses the same 20-unit end inset as the
                    // version text in the row above, so the two line up.
                    Image(
                        painter = painterResource(id = R.mipmap.enter_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = resize.getWidth(20f))
                            .size(resize.getWidth(24f))
                    )
                }
            }
        }
    }

    /**
     * It starts the home screen with a plain explicit intent and then calls finish, so pressing
     * back from home does not return to this page.
     */
    fun toHomeActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * It reads this app's own package info with no flags and returns its versionName. If
     * versionName is null, Kotlin's toString on a nullable value yields the text "null" instead of
     * throwing.
     */
    fun getVersion(): String {
        return this.packageManager.getPackageInfo(this.packageName, 0).versionName.toString()
    }

    /**
     * 去GooglePlay下载app
     *
     * @param packageName
     */
    fun openAppInPlayStore(packageName: String) {
        // It builds a web details URL for the given package. resolveActivity accepts any handler,
        // such as a browser or a store app, and when none exists the method returns without
        // launching anything. Exceptions from parsing or starting are only printed.
        try {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(packageManager) != null) { // 有应用市场
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openAppInPlayStore2(packageName: String) {
        try {
            // The market scheme targets store apps rather than a web page. When nothing can handle
            // it, resolveActivity returns null and the launch is skipped without any message.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY drops the store screen from history once the user leaves it. NEW_DOCUMENT
            // together with MULTIPLE_TASK opens it as a separate task on every call instead of
            // reusing an existing one.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            if (intent.resolveActivity(packageManager) != null) { // 有应用市场
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Preview
    @Composable
    fun AboutPagePreview() {
        // The preview draws a full-size background image inside the theme, followed by the page
        // itself.
        LightTheme() {
            Image(
                painter = painterResource(id = R.mipmap.user_manual_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
            AboutPage()
        }
    }

    fun checkGooglePlayServices() {
        // It probes with a plain http URL for the store host. A non-null component means something
        // can show that URL, and the market route is then tried with this app's own packageName.
        // Otherwise it opens the fallback web page.
        val intent = Intent("android.intent.action.VIEW").setData(
            Uri.parse("http://play.google.com")
        )
        val componentName = intent.resolveActivity(packageManager)
        if (componentName != null) {
            openAppInPlayStore2(packageName)
        } else {
            updateUri()
        }
    }

    /**
     * This is the fallback used when the probe in checkGooglePlayServices finds no handler. It
     * opens a fixed web page with ACTION_VIEW.
     */
    fun updateUri() {
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse("http://vendor.example/app/GiantHome.html")
        startActivity(intent)
    }

    fun jumpHuaweiAppMarketUpdate() {
        val appPkg = packageName
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("appmarket://details?id=$appPkg")
        // setPackage limits the intent to that one store app. If that app is missing or rejects
        // the URI, startActivity throws and the catch shows a short toast instead.
        intent.setPackage("com.huawei.appmarket")
        // NEW_TASK makes the store run in its own task rather than on top of this activity's
        // stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, "请打开华为应用市场检查更新", Toast.LENGTH_SHORT).show()
        }
    }

    fun jumpTencentMarketUpdate() {
        val appPkg = packageName
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // It follows the same pattern as the other store handler: the intent is restricted to
            // one package, uses NEW_TASK, and a toast appears when the launch throws. Here the
            // intent is built inside the try, so exceptions while building it are also caught.
            intent.data = Uri.parse("mqqapi://market/detail?appId=$appPkg")
            intent.setPackage("com.tencent.android.qqdownloader")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, "请打开应用宝检查更新", Toast.LENGTH_SHORT).show()
        }
    }
}
