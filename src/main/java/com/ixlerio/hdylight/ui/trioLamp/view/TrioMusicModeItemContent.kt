/*
 * Renders the music-mode panel as one lazy-list item: a grey caption, then one row per entry of
 * musicModesIcon holding two mode buttons, then the sensitivity ProgressBar. Button indices come
 * from a 1-based row counter, so row n covers modes 2n-2 and 2n-1. A button is drawn orange when
 * viewModel.selectMusicMode equals its index and dark grey otherwise, and tapping it passes that
 * index to SelectMusicModeAction, which calls viewModel.onChangMusicMode. musicModes therefore
 * needs at least twice as many entries as musicModesIcon, and both buttons in a row show that
 * row's icon.
 */
package com.ixlerio.hdylight.ui.trioLamp.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.ProgressBar
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel

/**
 * Holds the view model and arrays read on every composition; the view model supplies both the
 * highlighted mode and the click target.
 */
class TrioMusicModeItemContent(
    private  val items: Array<Int>,
    private  val musicModesIcon: Array<Int>,
    private  val viewModel: TrioMusicViewModel,
    private  val musicModes: Array<String>,) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        items[index]
        Text(
            stringResource(R.string.trio_transform_lighting_effects_according_to_music_rhythm),
            Modifier.padding(
                start = ResizeUtil.getInstance().getWidth(16f),
                end = ResizeUtil.getInstance().getWidth(16f)
            ),
            Color(0xff999999),
            fontSize = ResizeUtil.getInstance().getTextSize(16f)
        )
        // Each icon row holds two modes: musicModes[2 * i] and musicModes[2 * i + 1]
        var indexIcon = 0
        // One pass per icon; an empty icon array leaves only the caption and the slider.
        for (Icon in musicModesIcon) {
            // Incremented before use, so the counter is 1-based: the third icon gives indexIcon 3
            // and modes (3-1)*2 = 4 and 5.
            indexIcon++
            val indexIcon = indexIcon
            val Icon = Icon
            Row(
                modifier = Modifier.padding(
                    start = ResizeUtil.getInstance().getWidth(20f),
                    top = ResizeUtil.getInstance().getWidth(20f),
                    end = ResizeUtil.getInstance().getWidth(20f)
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Left button takes the even mode index; its 21-unit end padding is the gap before
                // the right button, and both buttons are 156 by 60 units scaled through
                // ResizeUtil.
                Row(
                    modifier = Modifier.padding(
                        end = ResizeUtil.getInstance().getWidth(21f)
                    ).size(
                        width = ResizeUtil.getInstance().getWidth(156f),
                        height = ResizeUtil.getInstance().getWidth(60f)
                    ).background(
                        color = if (viewModel.selectMusicMode.value == ((indexIcon - 1) * 2)) Color(
                            0xffff6c00
                        ) else Color(0xff454545),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                    ).clickable(
                        onClick = SelectMusicModeAction(viewModel, (indexIcon - 1) * 2)
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        musicModes[(indexIcon - 1) * 2],
                        Modifier.padding(
                            start = ResizeUtil.getInstance().getWidth(10f)
                        ),
                        Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(14f)
                    )
                    // Weighted spacer pushes the icon to the button's right edge, after the label.
                    Spacer(Modifier.weight(1f))
                    Image(
                        painter = painterResource(id = Icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                top = ResizeUtil.getInstance().getWidth(5f),
                                end = ResizeUtil.getInstance().getWidth(10f),
                                bottom = ResizeUtil.getInstance().getWidth(5f)
                            ),
                    )
                }

                // Right button takes the odd index (indexIcon - 1) * 2 + 1 and has no end padding,
                // so it ends the row.
                Row(
                    modifier = Modifier.size(
                        width = ResizeUtil.getInstance().getWidth(156f),
                        height = ResizeUtil.getInstance().getWidth(60f)
                    ).background(
                        color = if (viewModel.selectMusicMode.value == ((indexIcon - 1) * 2 + 1)) Color(
                            0xffff6c00
                        ) else Color(0xff454545),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(10f))
                    ).clickable(
                        onClick = SelectMusicModeAction(viewModel, (indexIcon - 1) * 2 + 1)
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    // Throws ArrayIndexOutOfBoundsException if musicModes is shorter than twice
                    // the icon count.
                    Text(
                        musicModes[(indexIcon - 1) * 2 + 1],
                        Modifier.padding(
                            start = ResizeUtil.getInstance().getWidth(10f)
                        ),
                        Color.White,
                        fontSize = ResizeUtil.getInstance().getTextSize(14f)
                    )
                    Spacer(Modifier.weight(1f))
                    // Same drawable as the left button, so each pair of modes shares one icon.
                    Image(
                        painter = painterResource(id = Icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                top = ResizeUtil.getInstance().getWidth(5f),
                                end = ResizeUtil.getInstance().getWidth(10f),
                                bottom = ResizeUtil.getInstance().getWidth(5f)
                            ),
                    )
                }

            }
        }

        // The sensitivity slider comes after all mode rows. Its changes reach the view model
        // through TrioMusicSensitivityAction.
        ProgressBar(
            startPadding =  ResizeUtil.getInstance().getWidth(43f),
            endPadding =ResizeUtil.getInstance().getWidth(40f),
            icon =  R.mipmap.sensitivity_icon,
            onProgress = TrioMusicSensitivityAction(viewModel)
        )

    }
}

/**
 * Click handler that sends the mode at its index to the lamp through onChangMusicMode.
 */
public class SelectMusicModeAction(viewModel: TrioMusicViewModel
    ,index : Int): ()->Unit{
        /**
         * Fields are nullable but are set from non-null constructor arguments in init, so the !!
         * in invoke holds for every constructed instance.
         */
        private var viewModel: TrioMusicViewModel? = null
        private var index: Int ? = null
    init {
        this.viewModel = viewModel
        this.index = index
    }
     override fun invoke(){
            // Each tap calls onChangMusicMode with the index fixed at construction; a new action
            // is built for each button on every composition.
            viewModel!!.onChangMusicMode(index!!)
     }
}
