package com.ixlerio.hdylight.ui.bleTest

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Text size of the labels and the gap ahead of each label, after its radio mark. */
data class ButtonStyle(val fontSize: TextUnit, val aheadEdgeSize: Dp)

object ButtonStyleDefaults {
    val ButtonStyle18 = ButtonStyle(fontSize = 18.sp, aheadEdgeSize = 8.dp)
}

/**
 * One row of radio options, label i standing for SearchType entry i. The selected label is
 * highlighted, or every other one when invertHighlight is set.
 */
@Composable
fun RadioGroup(
    tips: @Composable () -> Unit,
    options: List<String>,
    selectedOption: SearchType,
    onOptionSelected: (SearchType) -> Unit,
    invertHighlight: Boolean,
    padding: PaddingValues,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyleDefaults.ButtonStyle18,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        tips()
        options.forEachIndexed { index, option ->
            val type = SearchType.entries[index]
            Row(
                modifier = Modifier
                    .clickable { onOptionSelected(type) }
                    .padding(padding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = type == selectedOption, onClick = null)
                Text(
                    text = option,
                    modifier = Modifier.padding(start = style.aheadEdgeSize),
                    color = if ((type == selectedOption) != invertHighlight) Color(0xFFDA24FF) else Color.White,
                    fontSize = style.fontSize
                )
            }
        }
    }
}
