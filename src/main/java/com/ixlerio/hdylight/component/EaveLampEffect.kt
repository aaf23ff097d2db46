/*
 * Renders a fixed pattern of small blurred dots inside a box of set size, laid out as two
 * inverted-V peaks joined by short flat runs. Each dot is a Spacer that takes its color from the
 * colors list by a fixed index. Its offset comes from a start and top padding. Every distance is a
 * design value passed through ResizeUtil.getInstance().getWidth. Nothing is kept between calls,
 * and only the colors, the outer padding and the box size vary the result. Children are declared
 * in index order, and where two dots overlap the later one paints over the earlier.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ixlerio.common.util.ResizeUtil

// Draws 24 blurred dots, one per entry of colors, so colors needs at least 24 entries.
@Composable
fun EaveLampEffect(
    paddingStart: Dp = 0.dp,
    paddingEnd: Dp = 0.dp, paddingTop: Dp = 0.dp, paddingBottom: Dp = 0.dp,
    width: Dp = ResizeUtil.getInstance().getWidth(393f),
    height: Dp = ResizeUtil.getInstance().getWidth(300f),
    colors: List<Color>
) {
    // Outer padding is applied before size, so the whole footprint is width plus both horizontal
    // paddings by height plus both vertical paddings. TopStart alignment places every child at the
    // box's top-left corner, which is what turns each dot's start and top padding into its x and y
    // offset. Both default dimensions go through getWidth, so height uses the same converter as
    // width.
    Box(
        modifier = Modifier
            .padding(
                start = paddingStart,
                top = paddingTop,
                end = paddingEnd,
                bottom = paddingBottom
            )
            .size(width, height),
        contentAlignment = Alignment.TopStart
    ) {
        // Every dot follows the same pattern. padding(start, top) shifts it, size gives a 10 by 10
        // square, and a corner radius of 5, half the side, rounds the square into a circle.
        // Because padding comes first, the Spacer measures start plus 10 by top plus 10, but only
        // the inner square is painted. blur comes before background, so the fill is softened, and
        // Unbounded lets the radius 3 blur spread past the square instead of clipping. A colors
        // list shorter than the index read throws IndexOutOfBoundsException, and entries past
        // index 23 are ignored. This dot is colors[0] at 30,182, the lower left foot of the first
        // peak.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(30f),
                    top = ResizeUtil.getInstance().getWidth(182f),
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[0],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[1] at 43,167 starts the climb: each step on this side moves 13 right and 14 or 15
        // up.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(43f),
                    top = ResizeUtil.getInstance().getWidth(167f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[1],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[2] at 56,153 continues the same rising diagonal.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(56f),
                    top = ResizeUtil.getInstance().getWidth(153f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[2],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[3] at 69,138. The next step widens to 15 across to reach the apex.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(69f),
                    top = ResizeUtil.getInstance().getWidth(138f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[3],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[4] at 84,124 has the smallest top padding of the first nine dots, so it is the
        // first apex. The next four dots mirror the climb back down.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(84f),
                    top = ResizeUtil.getInstance().getWidth(124f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[4],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[5] at 99,138 is level with colors[3], each 15 from the apex horizontally.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(99f),
                    top = ResizeUtil.getInstance().getWidth(138f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[5],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[6] at 113,153 is level with colors[2] on the other side of the apex.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(113f),
                    top = ResizeUtil.getInstance().getWidth(153f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[6],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[7] at 126,167 is level with colors[1].
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(126f),
                    top = ResizeUtil.getInstance().getWidth(167f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[7],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
        // colors[8] at 137,182 closes the first peak level with colors[0]. Indices 0 to 8
        // therefore span 107 across and 58 down, from 30 to 137 and from 124 to 182.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(137f),
                    top = ResizeUtil.getInstance().getWidth(182f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[8],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )


        // colors[9] starts a flat run at 148 down. At 119 across it overlaps colors[6]: this dot
        // covers 119 to 129 by 148 to 158, and colors[6] covers 113 to 123 by 153 to 163. Since
        // Box draws children in declaration order, this dot paints over the shared corner.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(119f),
                    top = ResizeUtil.getInstance().getWidth(148f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[9],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[10] sits 19 right of colors[9] at the same height. The flat run keeps this 19
        // spacing through colors[12].
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(138f),
                    top = ResizeUtil.getInstance().getWidth(148f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[10],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[11] at 157,148, mid-run.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(157f),
                    top = ResizeUtil.getInstance().getWidth(148f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[11],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[12] at 176,148 ends the flat run. The next dot is 13 further right and 5 higher,
        // where the second climb begins.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(176f),
                    top = ResizeUtil.getInstance().getWidth(148f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[12],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[13] at 189,143 is the lower left of the second peak, which rises much higher than
        // the first.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(189f),
                    top = ResizeUtil.getInstance().getWidth(143f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[13],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[14] at 202,128. This side steps 13 across and 14 or 15 up, like the first peak's
        // rising side.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(202f),
                    top = ResizeUtil.getInstance().getWidth(128f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[14],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[15] at 215,114 is level with colors[19] on the far side.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(215f),
                    top = ResizeUtil.getInstance().getWidth(114f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[15],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[16] at 228,99. The last step to the apex widens to 15 across.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(228f),
                    top = ResizeUtil.getInstance().getWidth(99f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[16],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[17] at 243,85 has the smallest top padding of all 24 dots, so it is the highest
        // point of the row, 39 above the first apex at 124.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(243f),
                    top = ResizeUtil.getInstance().getWidth(85f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[17],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[18] at 258,99 mirrors colors[16]: both are 15 from the apex horizontally and at
        // the same height.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(258f),
                    top = ResizeUtil.getInstance().getWidth(99f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[18],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[19] at 272,114 is 14 right of colors[18]. The descending steps shrink from 15
        // through 14 and 13 to 11 across, while each drop stays 14 or 15.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(272f),
                    top = ResizeUtil.getInstance().getWidth(114f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[19],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[20] at 285,128 is level with colors[14].
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(285f),
                    top = ResizeUtil.getInstance().getWidth(128f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[20],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[21] at 296,143 ends the descent level with colors[13]. That gives the second peak
        // the same 107 by 58 extent as the first, from 189 to 296 and from 85 to 143.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(296f),
                    top = ResizeUtil.getInstance().getWidth(143f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[21],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[22] returns to the flat height of 148, 11 right of colors[21].
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(307f),
                    top = ResizeUtil.getInstance().getWidth(148f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[22],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )

        // colors[23] at 325,148 is the highest index read. In the design values passed to
        // getWidth, it ends at 335 across, and the lowest dots end at 192 down, both inside the
        // default 393 by 300 box.
        Spacer(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(325f),
                    top = ResizeUtil.getInstance().getWidth(148f)
                )
                .size(ResizeUtil.getInstance().getWidth(10f))
                .blur(ResizeUtil.getInstance().getWidth(3f), BlurredEdgeTreatment.Unbounded)
                .background(
                    colors[23],
                    shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                )
        )
    }
}
