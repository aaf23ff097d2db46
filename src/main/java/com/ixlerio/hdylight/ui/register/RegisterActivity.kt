/*
 * Builds the account registration screen in Jetpack Compose, with every size and text size scaled
 * through ResizeUtil. onCreate initializes that scaler and sets RegisterActivityContent, which
 * draws a background image and calls RegisterPage. The page keeps one RegisterViewModel and hands
 * it to RegisterPageItem, the form, which calls back into the activity for ImageIcon, AgreementRow
 * and RegisterButton. Field values, the agreement checkbox and registerState live in the view
 * model, so all these composables read and write the same state. While a request runs, the
 * register button shows a spinner; the result callback restores it, shows a toast and, on success,
 * returns to LoginActivity.
 */
package com.ixlerio.hdylight.ui.register

import android.content.Context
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.component.InputCode
import com.ixlerio.hdylight.component.InputInfo
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.login.LoginActivity
import com.ixlerio.hdylight.ui.theme.LightTheme

/**
 * 功能：注册页面
 */
class RegisterActivity : BaseActivity() {

    /**
     * Sets up the activity and its Compose content. The other composables in this class read their
     * scaled sizes from ResizeUtil.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Initialized before setContent, so every getWidth, getTextSize and bar-height call made
        // during composition runs after init.
        ResizeUtil.getInstance().init(this)
        setContent {
            LightTheme {
                RegisterActivityContent(this)
            }
        }
    }

    /**
     * The fixed title sits above a scrolling area that holds the whole form.
     */
    @Composable
    fun RegisterPage(){
        // remember keeps the same view model across recompositions, so typed values and states
        // survive redraws. A new one is made if the composition itself is recreated.
        val registerViewModel = remember { RegisterViewModel() }
        // enableEdgeToEdge lets content draw behind the system bars, so the status and navigation
        // bar heights are added as padding to keep the page clear of them.
        Column(
            modifier = Modifier
                .padding(top = ResizeUtil.getInstance().statusBarHeight,
                    bottom = ResizeUtil.getInstance().navigationBarHeight,)
                .width(ResizeUtil.getInstance().maxWidth),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start ) {

            Title()
            // weight(1f) gives the list all the height left under the title, so only the form
            // scrolls.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // A one-element array makes the whole form a single lazy item. RegisterPageItem
                // ignores the index it receives.
                items(arrayOf(0)) { index ->
                    RegisterPageItem(index,this@RegisterActivity,registerViewModel)
                }
            }

        }
    }

    /**
     * A back button, then the title, in a row 40 scaled units high.
     */
    @Composable
    fun Title(){
        Row(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    top = ResizeUtil.getInstance().getWidth(8f),
                    end = ResizeUtil.getInstance().getWidth(16f))
                .height(ResizeUtil.getInstance().getWidth(40f))
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button leaves this screen for LoginActivity via toHomeActivity.
            IconButton {
                //返回按钮
                toHomeActivity()
            }
            // The two spacers of equal weight split the free width evenly on both sides of the
            // title.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(40f)),
                text = stringResource(R.string.register),
                fontSize = ResizeUtil.getInstance().getTextSize(20f),
                color = Color(0xFFF9F9F9)
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    /**
     * The app icon, 180 by 112 scaled units. Its start and end padding of 106 and 107 plus its 180
     * width add up to 393, the same total as the agreement row's 30 + 333 + 30.
     */
    @Composable
    fun ImageIcon(){
        Image(modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(106f),
                top = ResizeUtil.getInstance().getWidth(30f),
                end = ResizeUtil.getInstance().getWidth(107f),
                bottom = ResizeUtil.getInstance().getWidth(30f)
            )
            .size(
                width = ResizeUtil.getInstance().getWidth(180f),
                height = ResizeUtil.getInstance().getWidth(112f)
            ),
            painter = painterResource(id = R.mipmap.app_icon),
            contentDescription = null)
    }

    /**
     * state is the view model's registerState. At 0 the button shows its label and accepts clicks;
     * at any other value it shows a spinner and clicks are ignored.
     */
    @Composable
    fun RegisterButton(state:MutableState<Int>,onClick:(password : String) -> Unit){
        // Starts 97 units in and is 200 wide, so its right edge lands at 297.
        Box(modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(97f),
                top = ResizeUtil.getInstance().getWidth(40f),
                bottom = ResizeUtil.getInstance().getWidth(50f)
            )
            .size(
                width = ResizeUtil.getInstance().getWidth(200f),
                height = ResizeUtil.getInstance().getWidth(40f)
            )
            .background(
                color = Color(0xFFDA24FF),
                shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f)) // 圆角
            )
            .clickable {
                //空闲状态下才触发注册
                if (state.value == 0) {
                    onClick("")
                }
            },
            contentAlignment = Alignment.Center
        ){
            // This reads the same state as the click handler, so the label and spinner swap as
            // soon as registerState changes.
            if (state.value == 0){
                Text(text = stringResource(id = R.string.register),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f))
            }else{
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(ResizeUtil.getInstance().getWidth(35f)),
                )
            }
        }
    }

    /**
     * Opens LoginActivity. finish() then removes this screen, so pressing back on the login screen
     * does not return here.
     */
    fun toHomeActivity(){
        val loginIntent = Intent(this, LoginActivity::class.java)
        startActivity(loginIntent)
        finish()
    }

    /**
     * runOnUiThread lets callers request a toast from a thread other than the main one.
     */
    fun onToast(str:String){
        runOnUiThread {
            Toast.makeText(this,str,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Preview that draws the same background and page as RegisterActivityContent.
     */
    @Preview
    @Composable
    fun HelpPagePreview(){
        LightTheme {
            Image(
                painter = painterResource(R.mipmap.user_manual_bg),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier.fillMaxSize(),
            )
            RegisterPage()
        }
    }

    /**
     * The agreement checkbox, followed by a sentence with links to the privacy policy and the user
     * agreement. FlowRow needs the ExperimentalLayoutApi opt-in.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun AgreementRow(viewModel: RegisterViewModel) {
        Row(
            modifier = Modifier
                .padding(
                    horizontal = ResizeUtil.getInstance().getWidth(30f),
                    vertical = ResizeUtil.getInstance().getWidth(10f)
                )
                .size(
                    width = ResizeUtil.getInstance().getWidth(333f),
                    height = ResizeUtil.getInstance().getWidth(40f)
                ),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // A 14-unit checkbox icon with 13 units of padding above and below. That makes 40
            // units, the row's height.
            Image(
                modifier = Modifier
                    .padding(vertical = ResizeUtil.getInstance().getWidth(13f))
                    .size(
                        width = ResizeUtil.getInstance().getWidth(14f),
                        height = ResizeUtil.getInstance().getWidth(14f)
                    )
                    .clickable {
                        // A tap flips the agreement flag. The painter below reads the same flag,
                        // so the icon switches between select_on and select_off.
                        viewModel.isAgreePrivacyPolicyAndUserAgreement.value =
                            !viewModel.isAgreePrivacyPolicyAndUserAgreement.value
                    },
                painter = if (viewModel.isAgreePrivacyPolicyAndUserAgreement.value) painterResource(
                    id = R.mipmap.select_on
                ) else painterResource(
                    id = R.mipmap.select_off
                ),
                contentDescription = null
            )

            //根据包名选择协议版本
            val context = LocalContext.current
            // The package name picks which set of agreement pages the links open.
            val flavor = context.packageName

            // Only the language of the first configured locale counts, so a Chinese locale in any
            // region gives "zh".
            val locale = LocalContext.current.resources.configuration.locales[0].language
            // Both links start from the same query. The branches below append the page type.
            var privacyPolicyUrl = "http://vendor.example/agreement/PrivacyPolicy.html?type="
            var userAgreementUrl = "http://vendor.example/agreement/UserAgreement.html?type="

            // The page suffix depends on two things: the language ("zh" or anything else) and
            // whether the package name contains "com.ixlerio.hdylightoiyn", ignoring case. For
            // example, a Chinese locale in a package containing that name gives "oiyn_zh", and an
            // English locale in any other package gives "giantHome_en".
            if (locale == "zh"){
                if (!flavor.contains("com.ixlerio.hdylightoiyn",true)){
                    privacyPolicyUrl+= "giantHome_zh"
                    userAgreementUrl+= "giantHome_zh"
                }else{
                    privacyPolicyUrl+= "oiyn_zh"
                    userAgreementUrl+= "oiyn_zh"
                }
            }else{
                if (!flavor.contains("com.ixlerio.hdylightoiyn",true)){
                    privacyPolicyUrl+= "giantHome_en"
                    userAgreementUrl+= "giantHome_en"
                }else{
                    privacyPolicyUrl+= "oiyn_en"
                    userAgreementUrl+= "oiyn_en"
                }
            }

            // The sentence is built from hard-coded strings, not string resources. Only "zh" gets
            // the Chinese wording; every other language gets English.
            var hasAgreement:String
            var privacyPolicy:String
            var and:String
            var userAgreement:String
            var comma:String
            if (locale == "zh"){
                hasAgreement = "我已阅读并同意"
                privacyPolicy = "《隐私政策》"
                and = "和"
                userAgreement = "《用户协议》"
                comma = "。"
            }else{
                hasAgreement = "I have read and agree to"
                privacyPolicy = "Privacy Policy"
                and = "and"
                userAgreement = "User Agreement"
                comma = "."
            }

            // FlowRow wraps the five pieces onto more lines when they do not fit beside the
            // checkbox.
            FlowRow(modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),horizontalArrangement = Arrangement.Start,verticalArrangement = Arrangement.Center) {
                Text(modifier = Modifier.padding(start = ResizeUtil.getInstance().getWidth(10f)),
                    text = hasAgreement,
                    fontSize = ResizeUtil.getInstance().getTextSize(12f),
                    color = Color.White
                )
                // The policy name is drawn in the accent color and opens its URL in an external
                // viewer through an ACTION_VIEW intent.
                Text(modifier = Modifier
                    .clickable {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)))
                    },
                    text = privacyPolicy,
                    fontSize = ResizeUtil.getInstance().getTextSize(12f),
                    color = Color(0xFFDA24FF)
                )
                Text(
                    text = and,
                    fontSize = ResizeUtil.getInstance().getTextSize(12f),
                    color = Color.White
                )
                // Same handling as the privacy policy link, with the user agreement URL.
                Text(modifier = Modifier
                    .clickable {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(userAgreementUrl)))
                    },
                    text = userAgreement,
                    fontSize = ResizeUtil.getInstance().getTextSize(12f),
                    color = Color(0xFFDA24FF)
                )
                Text(text = comma,
                    fontSize = ResizeUtil.getInstance().getTextSize(12f),
                    color = Color.White
                )
            }
            // Takes up any width the row has left after the checkbox and text.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * The register screen: the background, then the page with its title and form.
 */
@Composable
fun RegisterActivityContent(activity: RegisterActivity) {
    // The image and the page are both emitted at the root of the content, so the page is drawn
    // over the full-screen background.
    Image(
        painter = painterResource(R.mipmap.user_manual_bg),
        contentDescription = null,
        contentScale = ContentScale.FillBounds,
        modifier = Modifier.fillMaxSize(),
    )
    activity.RegisterPage()
}

/**
 * The form: account, password twice, verification code, the agreement box and the register
 * button. A first result argument of 0 carries a message to look up in resultMaps, any other is a
 * string resource id.
 */
@Composable
fun RegisterPageItem(index: Int, activity: RegisterActivity, viewModel: RegisterViewModel) {
    activity.ImageIcon()
    // The account field uses InputInfo's default label and hint. The two password fields below
    // mask their input and use a password keyboard.
    InputInfo(viewModel.account)
    InputInfo(viewModel.password, R.string.password, R.string.please_input_a_password,
        KeyboardType.Password, PasswordVisualTransformation())
    InputInfo(viewModel.confirmPassword, R.string.confirm_password, R.string.please_enter_your_password_again,
        KeyboardType.Password, PasswordVisualTransformation())
    // The verification code field also reads getCodeState. Its button calls getCode, which reports
    // back a string resource id that is shown as a toast.
    InputCode(viewModel.code, viewModel.getCodeState, R.string.verification_code,
        R.string.please_enter_the_verification_code) {
        viewModel.getCode { activity.onToast(activity.getString(it)) }
    }
    activity.AgreementRow(viewModel)
    activity.RegisterButton(viewModel.registerState) {
        // Set to 1 before the request starts, so the button switches to a spinner and ignores
        // further taps until the callback runs.
        viewModel.registerState.value = 1
        viewModel.register { id, result ->
            viewModel.registerState.value = 0
            // registerState is set back to 0 first, so the button works again whatever the
            // outcome. The message id is then resolved to text and shown as a toast.
            activity.onToast(activity.getString(if (id == 0) viewModel.getRegisterInfoId(result) else id))
            // Only a result that exactly equals this message text counts as success. Any other
            // text just leaves the toast on screen.
            if (result == "注册成功") {
                viewModel.registerSuccess()
                // Back to the login screen, where the new account can sign in.
                activity.runOnUiThread { activity.toHomeActivity() }
            }
        }
    }
}
