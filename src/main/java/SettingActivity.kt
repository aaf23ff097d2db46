/*
 * Builds the settings screen as a Compose activity whose rows read from and write to a
 * SettingViewModel. onCreate copies the launch flag isAutomaticPopUpBox into the model,
 * initialises ResizeUtil, starts a collection tied to the STARTED state, and only then sets the
 * Compose content. The row composables read model values such as deviceType, isSynchronous or
 * sensitivityIndex to decide what to draw. They pass every tap to a helper function that takes the
 * model, and in some cases this activity, as arguments. The screen is left either back to the
 * caller with an OK result or forward to the Wi-Fi connection activity, and every size and text
 * size is scaled through ResizeUtil.
 */
package com.ixlerio.hdylight.ui.setting

import android.content.Intent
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.connectWifi.ConnectWifiActivity
import com.ixlerio.hdylight.ui.theme.LightTheme
import kotlinx.coroutines.launch

class SettingActivity : BaseActivity() {

    /**
     * Set to this same instance in onCreate and null until then.
     */
    var settingActivity: SettingActivity? = null;
    /**
     * Constructed directly with the activity rather than obtained from a ViewModel provider, so a
     * recreated activity starts with a fresh model and none of the earlier values.
     */
    val settingViewModel = SettingViewModel();

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        settingActivity = this;
        // A missing extra reads as false, so the flag is true only when the launching intent sets
        // it. It is copied into the model before any content is composed.
        val isAutomaticPopUpBox = getIntent().getBooleanExtra("isAutomaticPopUpBox", false)
        settingViewModel.updateIsAutomaticPopUpBox(isAutomaticPopUpBox)
        // Runs before setContent, so every ResizeUtil.getInstance() sizing call in the composables
        // below comes after this init with the activity.
        ResizeUtil.getInstance().init(this);
        // Runs the block each time the activity reaches STARTED
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The collection is cancelled when the activity drops below STARTED and is started
                // again with a new call on return, so onCreateCollect may be invoked more than
                // once per activity.
                onCreateCollect(this@SettingActivity)
            }
        }
        setContent {
            LightTheme {
                // All composed UI comes from settingContent, wrapped in LightTheme so it picks up
                // the app theme.
                settingContent(this)
            }
        }
    }

    @Composable
    fun SettingPage(model: SettingViewModel = remember { SettingViewModel() }) {
        Column(
            modifier = Modifier
                .padding(
                    top = ResizeUtil.getInstance().getStatusBarHeight(),
                    bottom = ResizeUtil.getInstance().getNavigationBarHeight()
                )
                .width(ResizeUtil.getInstance().getMaxWidth()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row (
                modifier = Modifier
                    .padding(
                        top = ResizeUtil.getInstance().getWidth(8f),
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .height(ResizeUtil.getInstance().getWidth(40f))
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back taps go to settingBackClick with both the model and this activity, so the
                // handler has the model state and activity calls such as toHomeActivity at hand.
                IconButton {
                    settingBackClick(model, this@SettingActivity)
                }
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // The two equal-weight spacers split the free width evenly around the title. The
                // 40-unit end padding shifts the title left to offset the back button on the other
                // side, keeping the text centred on the bar.
                Text(
                    text = stringResource(R.string.setting),
                    color = Color(0xFFF9F9F9),
                    fontSize = ResizeUtil.getInstance().getTextSize(20f),
                    modifier = Modifier
                        .padding(
                            end = ResizeUtil.getInstance().getWidth(40f)
                        )
                )
                Spacer(
                    modifier = Modifier.weight(1f)
                )
            }
            // The list rows are added as lazy items by settingListItems, which gets the same model
            // and this activity.
            LazyColumn() {
                settingListItems(model, this@SettingActivity)
            }
        }
        // The dialog is emitted after the Column, not inside it, and only while showDialog is
        // true. Each slot delegates to a helper with the same model, and only the confirm button
        // also receives this activity.
        if (model.showDialog.value) {
            AlertDialog(
                onDismissRequest = {dialogDismissRequest(model)},
                confirmButton = {dialogConfirmButton(model, this@SettingActivity)},
                dismissButton = {dialogDismissButton(model)},
                title = {dialogTitle()},
                text = {dialogText(model)}
            )
        }
    }

    /**
     * Uses this activity as context and the short duration. As with any Toast, call it from the
     * main thread.
     */
    fun showToast(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
    }

    /**
     * setResult runs before finish, so the caller receives RESULT_OK with the extra "result" set
     * to "Success". Calling finish first would close the activity with the default cancelled
     * result.
     */
    fun toHomeActivity() {
        val resultIntent = Intent()
        resultIntent.putExtra("result", "Success")
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    @Composable
    fun LineSequenceView(viewModel: SettingViewModel) {
        // This is one row, 70 units tall with 16-unit side insets. The label sits at the left, and
        // a weighted spacer pushes the current lineSequenceText and a 20-unit edit icon to the
        // right end.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.Companion
                .padding(
                    start = ResizeUtil.getInstance().getWidth(16f),
                    end = ResizeUtil.getInstance().getWidth(16f)
                )
                .fillMaxWidth()
                .height(ResizeUtil.getInstance().getWidth(70f))
        ) {
            Text(
                text = stringResource(R.string.line_sequence),
                color = Color.White,
                fontSize = ResizeUtil.getInstance().getTextSize(16f)
            )
            Spacer(
                modifier = Modifier.weight(1f)
            )
            val viewModelLineSequenceText = viewModel.lineSequenceText.value;
            Text(
                text = viewModelLineSequenceText,
                color = Color.White,
                fontSize = ResizeUtil.getInstance().getTextSize(16f)
            )
            Image(
                painter = painterResource(id = R.mipmap.edit_icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(10f)
                    )
                    .size(ResizeUtil.getInstance().getWidth(20f))
                    .clickable {
                        // Only the icon is clickable, not the whole row, and it hands the model to
                        // lineSequenceEdit.
                        lineSequenceEdit(viewModel)
                    }
            )
        }
    }

    @Composable
    fun PointSettingView(viewModel: SettingViewModel) {
        // The divider and the row exist only when deviceType equals 2. Any other value draws
        // nothing here.
        if ((viewModel.deviceType.value == 2)) {
            // Padding is applied before background, so the grey 1-unit divider is drawn inside the
            // 16-unit insets and stops short of the screen edges.
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFF454545))
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.Companion
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(70f))
            ) {
                Text(
                    text = stringResource(R.string.point_setting),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // The point text is shown as given. Tapping the edit icon hands the model to
                // pointSettingEdit.
                val viewModelPoint = viewModel.point.value;
                Text(
                    text = viewModelPoint,
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
                Image(
                    painter = painterResource(id = R.mipmap.edit_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(10f)
                        )
                        .size(ResizeUtil.getInstance().getWidth(20f))
                        .clickable {
                            pointSettingEdit(viewModel)
                        }
                )
            }
        }
    }

    @Composable
    fun SyncView(viewModel: SettingViewModel) {
        // Visibility comes from the model's isShowSyncView() rather than from a value checked
        // here.
        if (viewModel.isShowSyncView()) {
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFF454545))
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(70f))
            ) {
                Text(
                    text = stringResource(R.string.sync),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // Only 0 draws open_off; 1, 2 or -1 all draw open_on. The whole 44 by 24 image is
                // the tap target for syncToggle.
                val isSynchronous = viewModel.isSynchronous.value;
                Image(
                    painter = painterResource(
                        id = if (isSynchronous == 0) R.mipmap.open_off
                        else R.mipmap.open_on
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = ResizeUtil.getInstance().getWidth(44f),
                            height = ResizeUtil.getInstance().getWidth(24f)
                        )
                        .clickable {
                            syncToggle(viewModel)
                        }
                )
            }
        }
    }

    @Composable
    fun SoundDetectionView(viewModel: SettingViewModel) {
        // One condition governs four pieces: the divider and toggle row for sound detection, then
        // a second divider and the sensitivity row. They appear or disappear together.
        if (viewModel.isShowSoundDetectionView()) {
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFF454545))
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(70f))
            ) {
                Text(
                    text = stringResource(R.string.sound_detect),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // Follows the same zero-versus-nonzero rule as the sync switch, and a tap calls
                // soundDetectionToggle with the model.
                val isSoundDetection = viewModel.isSoundDetection.value;
                Image(
                    painter = painterResource(
                        id = if (isSoundDetection == 0) R.mipmap.open_off
                        else R.mipmap.open_on
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = ResizeUtil.getInstance().getWidth(44f),
                            height = ResizeUtil.getInstance().getWidth(24f)
                        )
                        .clickable {
                            soundDetectionToggle(viewModel)
                        }
                )
            }
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFF454545))
            )
            Row (
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.Companion
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(70f))
            ) {
                Text(
                    text = stringResource(R.string.sensitivity_gear_select),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // The displayed gear comes from a three-step lookup. sensitivityIndex picks a key
                // from sensitivityGearKeys, getStringResId maps that key to a string resource id,
                // and stringResource loads the localised text. With index 1 the second key is
                // used. An index outside the key list throws when this row composes.
                val viewModelSensitivityGearText = stringResource(
                    viewModel.getStringResId(
                        viewModel.sensitivityGearKeys[viewModel.sensitivityIndex.value]
                    )
                );
                Text(
                    text = viewModelSensitivityGearText,
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
                // The enter icon only sets isShowSensitivity to true on the activity's
                // settingViewModel field; no gear is chosen in this row.
                Image(
                    painter = painterResource(id = R.mipmap.enter_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = ResizeUtil.getInstance().getWidth(10f)
                        )
                        .size(ResizeUtil.getInstance().getWidth(20f))
                        .clickable {
                            settingViewModel.isShowSensitivity.value = true
                        }
                )
            }
        }
    }

    @Composable
    fun ResetView(viewModel: SettingViewModel) {
        // Shown while isShowResetView() holds. The switch follows the same rule as the others:
        // isReset 0 draws open_off, any other value draws open_on, and a tap calls resetToggle.
        if (viewModel.isShowResetView()) {
            Spacer(
                modifier = Modifier
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(1f))
                    .background(Color(0xFF454545))
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.Companion
                    .padding(
                        start = ResizeUtil.getInstance().getWidth(16f),
                        end = ResizeUtil.getInstance().getWidth(16f)
                    )
                    .fillMaxWidth()
                    .height(ResizeUtil.getInstance().getWidth(70f))
            ) {
                Text(
                    text = stringResource(R.string.reset),
                    color = Color.White,
                    fontSize = ResizeUtil.getInstance().getTextSize(16f)
                )
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                val isReset = viewModel.isReset.value;
                Image(
                    painter = painterResource(
                        id = if (isReset == 0) R.mipmap.open_off
                        else R.mipmap.open_on
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = ResizeUtil.getInstance().getWidth(44f),
                            height = ResizeUtil.getInstance().getWidth(24f)
                        )
                        .clickable {
                            resetToggle(viewModel)
                        }
                )
            }
        }
    }

    @Preview(showBackground = true, showSystemUi = true)
    @Composable
    fun SettingPagePreview() {
        LightTheme {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF201E1E))
            )
            SettingPage()
        }
    }

    /**
     * Starts the Wi-Fi connection activity without finishing this one, so leaving it returns to
     * this settings screen. No result is requested from it.
     */
    fun toConnectWifiActivity() {
        startActivity(Intent(this, ConnectWifiActivity::class.java))
    }
}
