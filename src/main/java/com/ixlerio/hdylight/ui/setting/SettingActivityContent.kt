/*
 * Supplies the hooks SettingActivity calls for its content, its collector, its list rows, the
 * update prompt and its row actions. Most of them only set a SettingViewModel flag such as
 * showDialog or one of the isShow states, and the dialogs in the page content read those flags.
 * Work goes to the view model only for sync off, sound detection, reset and the firmware update.
 */
package com.ixlerio.hdylight.ui.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

/**
 * The pieces SettingActivity calls: its content (SettingPageContent with every dialog), the
 * collector started on STARTED, the list rows, the firmware update prompt and the row actions.
 */
@Composable
fun settingContent(activity: SettingActivity) {
    // remember has no key, so one SettingPageContent is built for the first activity passed in and
    // reused on every recomposition.
    remember { SettingPageContent(activity) }.Content()
}

/**
 * Suspends for as long as collectSoundDetection keeps collecting.
 */
suspend fun onCreateCollect(activity: SettingActivity) {
    activity.collectSoundDetection()
}

/**
 * Back is handled by opening the home activity.
 */
fun settingBackClick(model: SettingViewModel, activity: SettingActivity) {
    activity.toHomeActivity()
}

/**
 * Basic information (device: name, MAC, type, icon; scene: name, member count, type, image), the
 * scene's member editor, the function rows and, for HYD devices, the firmware versions. Tapping
 * the latest version asks to update when it is newer.
 */
fun LazyListScope.settingListItems(model: SettingViewModel, activity: SettingActivity) {
    item { SettingGroupTitle(R.string.basic_information) }
    // baseInfos holds the label ids and baseInfoss the values at the same indices; index 2 holds a
    // string resource id (the type) and index 3 a drawable id (the icon or image), and any other
    // index is shown with toString.
    items(model.baseInfos.value.size) { index ->
        if (index != 0) SettingDivider()
        SettingRow(model.baseInfos.value[index]) {
            val value = model.baseInfoss.value[index]
            when (index) {
                2 -> SettingValue(stringResource(value as Int))
                3 -> Image(
                    painter = painterResource(id = value as Int),
                    contentDescription = null,
                    modifier = Modifier.size(ResizeUtil.getInstance().getWidth(40f))
                )
                else -> SettingValue(value.toString())
            }
        }
    }
    // The add-device row appears only for type 1, the scene case, and a tap only raises
    // isShowAddDevice.
    if (model.type.value == 1) {
        item {
            SettingDivider()
            SettingRow(R.string.add_device, onClick = { model.isShowAddDevice.value = true }) {
                SettingEnterIcon()
            }
        }
    }
    // All function rows share one lazy item, so they are laid out together as one block.
    if (model.isShowFunction()) {
        item {
            SettingGroupTitle(R.string.function)
            activity.LineSequenceView(model)
            activity.PointSettingView(model)
            activity.SyncView(model)
            activity.SoundDetectionView(model)
            activity.ResetView(model)
        }
    }
    // Firmware rows need type 0 and a first value containing "HYD"; the check is case-sensitive,
    // so a name such as "HYD-LAMP" shows them and "ELBU-OA FLOOR" does not.
    if (model.type.value == 0 && model.baseInfoss.value[0].toString().contains("HYD")) {
        item {
            SettingGroupTitle(R.string.firmware)
            SettingRow(R.string.current_version) {
                SettingValue(model.currentVersion.value)
            }
            SettingDivider()
            // isOta decides whether the tap opens the update prompt or only shows a toast that the
            // firmware is already the latest.
            SettingRow(R.string.latest_version, onClick = {
                if (model.isOta()) {
                    showUpdateDialog(model)
                } else {
                    activity.showToast(activity.getString(R.string.the_firmware_is_already_the_latest_version))
                }
            }) {
                SettingValue(model.latestVersion.value)
                SettingEnterIcon()
            }
        }
    }
}

/**
 * Dismissing the prompt only hides it.
 */
fun dialogDismissRequest(model: SettingViewModel) {
    model.showDialog.value = false
}

/** Confirming starts the BLE firmware update: download, load, connect and transfer. */
@Composable
fun dialogConfirmButton(model: SettingViewModel, activity: SettingActivity) {
    // The prompt is hidden before updateOta starts, so it is already gone while the update runs.
    TextButton(onClick = {
        model.showDialog.value = false
        model.updateOta(activity)
    }) {
        Text(stringResource(id = R.string.confirm))
    }
}

@Composable
fun dialogDismissButton(model: SettingViewModel) {
    TextButton(onClick = {
        model.showDialog.value = false
    }) {
        Text(stringResource(id = R.string.close))
    }
}

@Composable
fun dialogTitle() {
    Text(stringResource(id = R.string.firmware_update_prompt))
}

@Composable
fun dialogText(model: SettingViewModel) {
    // For example, current "1.0.1" and latest "1.0.3" show as "1.0.1 → 1.0.3", with the warning on
    // the next line.
    Text(
        model.currentVersion.value + " → " + model.latestVersion.value + "\n" +
            stringResource(id = R.string.whether_to_update_the_firmware_to_the_latest_version_please_do_not_exit_the_settings_interface_during_firmware_update)
    )
}

/**
 * Only raises the flag that the line-sequence editor is shown by.
 */
fun lineSequenceEdit(viewModel: SettingViewModel) {
    viewModel.isShowLineSequence.value = true
}

/**
 * Only raises the flag that the point editor is shown by.
 */
fun pointSettingEdit(viewModel: SettingViewModel) {
    viewModel.isShowPoint.value = true
}

/** Turning sync on asks first (SyncPickerDialog, then startSynchronous); turning it off is direct. */
fun syncToggle(viewModel: SettingViewModel) {
    // isSynchronous 0 means sync is off, so the picker is shown first; any other value calls
    // updateSynchronous directly.
    if (viewModel.isSynchronous.value == 0) {
        viewModel.isShowSync.value = true
    } else {
        viewModel.updateSynchronous()
    }
}

/**
 * The toggle is handed to the view model with no confirmation step.
 */
fun soundDetectionToggle(viewModel: SettingViewModel) {
    viewModel.updateSoundDetection()
}

/**
 * Like sound detection, reset goes straight to the view model with no prompt.
 */
fun resetToggle(viewModel: SettingViewModel) {
    viewModel.updateReset()
}

@Composable
private fun SettingGroupTitle(titleId: Int) {
    Text(
        text = stringResource(titleId),
        color = Color(0xFF999999),
        fontSize = ResizeUtil.getInstance().getTextSize(14f),
        modifier = Modifier.padding(
            start = ResizeUtil.getInstance().getWidth(16f),
            top = ResizeUtil.getInstance().getWidth(20f)
        )
    )
}

/** A 70-unit row: the label on the left, the value content on the right. */
@Composable
private fun SettingRow(labelId: Int, onClick: (() -> Unit)? = null, value: @Composable () -> Unit) {
    // The row is clickable only when onClick is given, and its height scales with screen width
    // through ResizeUtil.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(
                start = ResizeUtil.getInstance().getWidth(16f),
                end = ResizeUtil.getInstance().getWidth(16f)
            )
            .fillMaxWidth()
            .height(ResizeUtil.getInstance().getWidth(70f))
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
    ) {
        Text(
            text = stringResource(labelId),
            color = Color.White,
            fontSize = ResizeUtil.getInstance().getTextSize(16f)
        )
        // The spacer takes up the free width, so the value content sits at the right edge.
        Spacer(modifier = Modifier.weight(1f))
        value()
    }
}

@Composable
private fun SettingValue(text: String) {
    Text(
        text = text,
        color = Color.White,
        fontSize = ResizeUtil.getInstance().getTextSize(16f)
    )
}

@Composable
private fun SettingEnterIcon() {
    Image(
        painter = painterResource(id = R.mipmap.enter_icon),
        contentDescription = null,
        modifier = Modifier
            .padding(start = ResizeUtil.getInstance().getWidth(10f))
            .size(ResizeUtil.getInstance().getWidth(20f))
    )
}

@Composable
private fun SettingDivider() {
    // A one-unit line inset to the same side margins as the rows.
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
}
