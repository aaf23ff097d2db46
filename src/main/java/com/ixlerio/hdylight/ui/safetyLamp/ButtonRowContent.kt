/*
 * Draws the Safety page's button row into a LazyListScope, one item per label, each with an icon
 * and text. The highlighted button is read from viewModel.selectButton and compared by label, and
 * a tap writes the tapped index back and passes it to updateSelectButton. labelItems builds the
 * content and runs it on its receiver.
 */
package com.ixlerio.hdylight.ui.safetyLamp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R

internal class ButtonRowContent(private val buttons: Array<out String>, private val viewModel: SafetyLampViewModel, private val icons: Array<Int>) : Function1<LazyListScope, Unit> {
	override fun invoke(`$this$LazyRow`: LazyListScope) {
		// No item keys are given, so items are tracked by position, and IndexedItemKey wraps a
		// lambda that returns null, so every index gets a null content type.
		`$this$LazyRow`.items(
			buttons.size,
			null,
			IndexedItemKey({ null }, buttons)
		) { index ->
			val button = buttons[index]
			// The match is by label, so if two labels are equal, both show as selected.
			val selected = button == buttons[viewModel.selectButton.value]
			// Each button gets start padding, and only the button whose label equals R.string.time
			// also gets end padding.
			Column(
				modifier = Modifier
					.padding(
						start = ResizeUtil.instance.getWidth(16f),
						end = if (button == stringResource(R.string.time)) ResizeUtil.instance.getWidth(16f) else 0.dp
					)
					.width(ResizeUtil.instance.getWidth(100f))
					.height(ResizeUtil.instance.getWidth(80f))
					.background(
						if (selected) Color(0xFFDA24FF) else Color.White,
						RoundedCornerShape(ResizeUtil.instance.getWidth(20f))
					)
					.clickable {
						// indexOf returns the first matching label, so with duplicate labels the
						// first index is stored.
						viewModel.selectButton.value = buttons.indexOf(button)
						viewModel.updateSelectButton(buttons.indexOf(button))
					},
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				// The first five icons are the selected variants, the next five the unselected ones
				Image(
					painter = painterResource(
						if (selected) icons[buttons.indexOf(button)] else icons[buttons.indexOf(button) + 5]
					),
					contentDescription = null,
					modifier = Modifier.padding(top = ResizeUtil.instance.getWidth(10f))
				)
				Text(
					text = button,
					color = if (selected) Color.White else Color.Black,
					fontSize = ResizeUtil.instance.getTextSize(16f)
				)
			}
		}
	}
}

/** The tab row of the Safety page: one button per label, drawn by ButtonRowContent. */
internal fun LazyListScope.labelItems(buttons: Array<out String>, viewModel: SafetyLampViewModel, icons: Array<Int>) =
	ButtonRowContent(buttons, viewModel, icons).invoke(this)
