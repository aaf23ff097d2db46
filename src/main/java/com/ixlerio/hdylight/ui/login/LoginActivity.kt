/*
 * Shows the sign-in screen. A full-screen background image sits behind a scrollable form where the
 * user picks password or verification-code login, enters credentials, accepts the privacy terms
 * and submits. The form's values live in a LoginViewModel held by remember, and the composables
 * read and write its MutableState fields, so a tap in one (such as switching login type)
 * recomposes the others. Submitting turns the login button into a spinner and calls vm.login; its
 * callback clears the spinner, shows a toast and, on a fixed success string, records the login and
 * opens HomeActivity. The toast and navigation helpers go through runOnUiThread, so callbacks can
 * call them from any thread.
 */
package com.ixlerio.hdylight.ui.login

import android.os.Bundle
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.component.InputCode
import com.ixlerio.hdylight.component.InputInfo
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.register.RegisterActivity
import com.ixlerio.hdylight.ui.theme.LightTheme

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // ResizeUtil is set up with this activity before setContent, because every composable
        // below reads its bar heights, maxWidth, getWidth and getTextSize while building the
        // layout.
        ResizeUtil.instance.init(this)

        setContent {
            LightTheme {
                // Drawn before LoginPage in the same theme scope, so the form paints on top of
                // this stretched background; FillBounds ignores the image's aspect ratio.
                Image(
                    painter = painterResource(R.mipmap.user_manual_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                LoginPage()
            }
        }
    }

    @Composable
    fun LoginPage() {
        // remember keeps the same view model across recompositions only; if the activity is
        // recreated, a fresh LoginViewModel with its initial state is built.
        val vm = remember { LoginViewModel() }
        // Top and bottom padding keep the form clear of the system bars, which matters because
        // enableEdgeToEdge lets content draw under them.
        Column(
            modifier = Modifier
                .padding(top = ResizeUtil.instance.statusBarHeight, bottom = ResizeUtil.instance.navigationBarHeight)
                .width(ResizeUtil.instance.maxWidth),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Title()
            // weight(1f) gives the list all the height left after Title, so only the form scrolls
            // while the title row stays fixed.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // A one-element array makes items run its block exactly once, so the whole form
                // becomes a single scrollable list item.
                val list = arrayOf(0)
                items(list) {
                    ImageIcon()
                    val selectButton = vm.selectButton
                    // The same MutableState goes to the tab row and to the branch below: tapping a
                    // tab writes it, and the if here re-reads it to swap the second input.
                    LoginTypeButtons(selectButton)
                    InputInfo(vm.account)
                    // Value 0 is the first tab (password); any other value shows the
                    // verification-code field. For example, tapping the second tab sets 1 and
                    // InputCode appears.
                    if (selectButton.value == 0) {
                        InputInfo(vm.password, R.string.password, R.string.please_input_a_password,
                            KeyboardType.Password, PasswordVisualTransformation())
                    } else {
                        InputCode(vm.code, vm.getCodeState, R.string.verification_code,
                            R.string.please_enter_the_verification_code) {
                            // The lambda passed to getCode receives a string resource id and shows
                            // it as a toast.
                            vm.getCode { onToast(getString(it)) }
                        }
                    }
                    val state = vm.loginState
                    LoginButtons(state) {
                        // "register" navigates; "login" runs the view model's checks and request.
                        if (it == "register") {
                            toRegisterActivity()
                        } else {
                            // Setting 1 before the request makes LoginButtons show the spinner and
                            // ignore further login taps until the callback sets it back to 0.
                            state.value = 1
                            vm.login { id, result ->
                                state.value = 0
                                // 0 means result is a message to look up; else id is the string.
                                onToast(getString(if (id == 0) vm.getLoginInfoId(result) else id))
                                // Success is detected by comparing the returned text to a fixed
                                // string, so any other result only produces the toast and leaves
                                // the user on this screen.
                                if (result == "登录成功") {
                                    vm.loginSuccess()
                                    // Navigation is posted to the UI thread because the login
                                    // callback is not assumed to run there.
                                    runOnUiThread { toHomeActivity() }
                                }
                            }
                        }
                    }
                    // Checkbox state is read from and toggled on the shared view model, so
                    // vm.login can take the agreement into account.
                    AgreementRow(vm)
                }
            }
        }
    }

    @Composable
    fun Title() {
        // The header row has two weighted spacers around the title, which centre it in the space
        // left after the back button. The title's 40-unit end padding offsets the button on the
        // left.
        Row(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.instance.getWidth(16F),
                    top = ResizeUtil.instance.getWidth(8F),
                    end = ResizeUtil.instance.getWidth(16F),
                )
                .height(ResizeUtil.instance.getWidth(40F))
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The back button skips login and goes straight to HomeActivity, which finishes this
            // screen.
            IconButton(onClick = {
                toHomeActivity()
            })
            Spacer(modifier = Modifier.weight(1f))
            val loginText = stringResource(R.string.login)
            Text(
                text = loginText,
                modifier = Modifier.padding(end = ResizeUtil.instance.getWidth(40F)),
                color = Color(0xFFF9F9F9),
                fontSize = ResizeUtil.instance.getTextSize(20F)
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    @Composable
    fun ImageIcon() {
        // Horizontal insets 106 + 180 + 107 sum to 393 design units. The login-type row (47 + 300
        // + 46) and the agreement row (30 + 333 + 30) use the same total.
        Image(
            painter = painterResource(R.mipmap.app_icon),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = ResizeUtil.instance.getWidth(106F),
                    top = ResizeUtil.instance.getWidth(30F),
                    end = ResizeUtil.instance.getWidth(107F),
                    bottom = ResizeUtil.instance.getWidth(30F)
                )
                .size(
                    ResizeUtil.instance.getWidth(180F),
                    ResizeUtil.instance.getWidth(112F)
                )
        )
    }

    /**
     * Draws a segmented toggle. The index of each label in buttons is the value written to
     * selectButton, so the order here (password first) fixes what 0 and 1 mean in LoginPage.
     */
    @Composable
    fun LoginTypeButtons(selectButton: MutableState<Int>) {
        val buttons = arrayOf(
            stringResource(R.string.password),
            stringResource(R.string.verification_code)
        )
        Row(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.instance.getWidth(47F),
                    end = ResizeUtil.instance.getWidth(46F)
                )
                .width(ResizeUtil.instance.getWidth(300F))
                .height(ResizeUtil.instance.getWidth(44F))
                .background(
                    Color(0x99000000),
                    RoundedCornerShape(ResizeUtil.instance.getWidth(10F))
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Two 150-unit boxes fill the 300-unit row exactly. A third label would overflow the
            // row unless these widths change.
            for (i in buttons.indices) {
                val text = buttons[i]
                Box(
                    modifier = Modifier
                        .width(ResizeUtil.instance.getWidth(150F))
                        .height(ResizeUtil.instance.getWidth(40F))
                        .background(
                            if (i == selectButton.value) {
                                // The selected tab gets a dark fill and white text, and the others
                                // stay transparent with grey text. Both are computed from the same
                                // comparison.
                                Color(0xFF454545)
                            } else {
                                Color.Transparent
                            },
                            RoundedCornerShape(ResizeUtil.instance.getWidth(10F))
                        )
                        .clickable {
                            selectButton.value = i
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = text,
                        color = if (i == selectButton.value) {
                            Color(0xFFFFFFFF)
                        } else {
                            Color(0xFF999999)
                        },
                        fontSize = ResizeUtil.instance.getTextSize(17F),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    /**
     * Renders the login and register buttons stacked vertically. Both report taps through one
     * callback with the strings "login" or "register", which LoginPage branches on.
     */
    @Composable
    fun LoginButtons(state: MutableState<Int>, onClick: (String) -> Unit) {
        Box(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.instance.getWidth(97F),
                    top = ResizeUtil.instance.getWidth(40F)
                )
                .size(ResizeUtil.instance.getWidth(200F), ResizeUtil.instance.getWidth(40F))
                .background(
                    Color(0xFFDA24FF),
                    RoundedCornerShape(ResizeUtil.instance.getWidth(10F))
                )
                .clickable {
                    // Ignore clicks while the progress indicator is shown
                    if (state.value == 0) {
                        onClick("login")
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The content follows the same state as the click guard: 0 shows the label, and any
            // other value shows the spinner.
            if (state.value == 0) {
                Text(
                    text = stringResource(R.string.login),
                    color = Color.White,
                    fontSize = ResizeUtil.instance.getTextSize(16F)
                )
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(ResizeUtil.instance.getWidth(35F))
                )
            }
        }
        // The register button has no state check, so it stays tappable while a login request is in
        // progress.
        Box(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.instance.getWidth(97F),
                    top = ResizeUtil.instance.getWidth(20F)
                )
                .size(ResizeUtil.instance.getWidth(200F), ResizeUtil.instance.getWidth(40F))
                .background(
                    Color(0xFFDA24FF),
                    RoundedCornerShape(ResizeUtil.instance.getWidth(10F))
                )
                .clickable {
                    onClick("register")
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.create_an_account),
                color = Color.White,
                fontSize = ResizeUtil.instance.getTextSize(16F)
            )
        }
    }

    /**
     * finish() removes this screen from the back stack, so pressing back in HomeActivity does not
     * return here.
     */
    fun toHomeActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * Also finishes this activity, so leaving registration does not land back on login.
     */
    fun toRegisterActivity() {
        startActivity(Intent(this, RegisterActivity::class.java))
        finish()
    }

    /**
     * Toasts are posted through runOnUiThread so that view-model callbacks can call this from any
     * thread.
     */
    fun onToast(str: String) {
        runOnUiThread {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Mirrors the content set in onCreate so the IDE preview shows the background and form
     * together.
     */
    @Preview(showBackground = true, showSystemUi = true)
    @Composable
    fun HelpPagePreview() {
        LightTheme {
            Image(
                painter = painterResource(R.mipmap.user_manual_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            LoginPage()
        }
    }

    /**
     * FlowRow needs the ExperimentalLayoutApi opt-in. It lets the sentence pieces wrap onto a
     * second line when they do not fit the row.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun AgreementRow(viewModel: LoginViewModel) {
        Row(
            modifier = Modifier
                .padding(
                    horizontal = ResizeUtil.instance.getWidth(30F),
                    vertical = ResizeUtil.instance.getWidth(10F),
                )
                .size(ResizeUtil.instance.getWidth(333F), ResizeUtil.instance.getWidth(40F)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The checkbox image is picked from the agreement flag and toggles it on tap, so the
            // icon and the stored value always change together.
            Image(
                painter = painterResource(
                    id = if (viewModel.isAgreePrivacyPolicyAndUserAgreement.value) {
                        R.mipmap.select_on
                    } else {
                        R.mipmap.select_off
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(vertical = ResizeUtil.instance.getWidth(13F))
                    .size(ResizeUtil.instance.getWidth(14F), ResizeUtil.instance.getWidth(14F))
                    .clickable {
                        viewModel.isAgreePrivacyPolicyAndUserAgreement.value =
                            !viewModel.isAgreePrivacyPolicyAndUserAgreement.value
                    },
            )
            val context = LocalContext.current
            val packageName = context.packageName
            // The URL variant is picked from the build's package name: if it contains the fixed
            // flavor id (case-insensitive), the alternate pages are used.
            val isOiyn = packageName.contains("com.ixlerio.hdylightoiyn", ignoreCase = true)
            // Only the first locale in the configuration is checked. A device with Chinese listed
            // second gets the English texts and pages.
            val isZh = LocalContext.current.resources.configuration.locales[0].language == "zh"
            // Two flags select one of four pages. For example, a Chinese first locale with a
            // package name that does not match the flavor id gives the Chinese page of the default
            // variant.
            val privacyUrl = if (isZh) {
                if (!isOiyn) {
                    "http://company.example/agreement/PrivacyPolicy.html?type=giantHome_zh"
                } else {
                    "http://company.example/agreement/PrivacyPolicy.html?type=oiyn_zh"
                }
            } else {
                if (!isOiyn) {
                    "http://company.example/agreement/PrivacyPolicy.html?type=giantHome_en"
                } else {
                    "http://company.example/agreement/PrivacyPolicy.html?type=oiyn_en"
                }
            }
            val userUrl = if (isZh) {
                if (!isOiyn) {
                    "http://company.example/agreement/UserAgreement.html?type=giantHome_zh"
                } else {
                    "http://company.example/agreement/UserAgreement.html?type=oiyn_zh"
                }
            } else {
                if (!isOiyn) {
                    "http://company.example/agreement/UserAgreement.html?type=giantHome_en"
                } else {
                    "http://company.example/agreement/UserAgreement.html?type=oiyn_en"
                }
            }
            // Labels are hardcoded per language instead of taken from string resources, so any
            // locale other than Chinese falls back to English.
            val tip1 = if (isZh) {
                "我已阅读并同意"
            } else {
                "I have read and agree to"
            }
            val tip2 = if (isZh) {
                "《隐私政策》"
            } else {
                "Privacy Policy"
            }
            val tip3 = if (isZh) {
                "和"
            } else {
                "and"
            }
            val tip4 = if (isZh) {
                "《用户协议》"
            } else {
                "User Agreement"
            }
            val tip5 = if (isZh) {
                "。"
            } else {
                "."
            }
            // Five Text pieces form one sentence. Only the second and fourth are clickable links,
            // each coloured like the buttons and opening its URL in an external viewer.
            FlowRow(
                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Center,
                maxItemsInEachRow = Int.MAX_VALUE
            ) {
                Text(
                    text = tip1,
                    modifier = Modifier.padding(start = ResizeUtil.instance.getWidth(10F)),
                    color = Color.White,
                    fontSize = ResizeUtil.instance.getTextSize(12F)
                )
                Text(
                    text = tip2,
                    modifier = Modifier.clickable {
                        // ACTION_VIEW hands the URL to whatever app handles it, usually a browser.
                        // The context is the one captured at composition time.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)))
                    },
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.instance.getTextSize(12F)
                )
                Text(
                    text = tip3,
                    color = Color.White,
                    fontSize = ResizeUtil.instance.getTextSize(12F)
                )
                Text(
                    text = tip4,
                    modifier = Modifier.clickable {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(userUrl)))
                    },
                    color = Color(0xFFDA24FF),
                    fontSize = ResizeUtil.instance.getTextSize(12F)
                )
                Text(
                    text = tip5,
                    color = Color.White,
                    fontSize = ResizeUtil.instance.getTextSize(12F)
                )
            }
            // The trailing spacer takes any space left in the fixed-size row, keeping the checkbox
            // and text packed to the start.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
