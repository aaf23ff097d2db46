/*
 * Shows a banner carousel of three pictures that advances on a timer, with three indicator dots
 * drawn over the pictures. A counter kept in Compose state is bumped by a coroutine every
 * timeMillis. Each bump recomposes the composable, which then picks the pictures at the counter
 * and the next two positions, modulo the list size. For each position, a bitmap loaded from
 * internal storage by file name is used first, and the matching painter from list is used when
 * that lookup returns null. The dots read the same counter to decide which one is drawn white.
 */
package com.ixlerio.hdylight.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.ImageUtil
import kotlinx.coroutines.delay

/**
 * The stored-bitmap lookup always has three entries, while the fallback painters are indexed by
 * list.size, so each list is walked with its own modulus.
 */
@Composable
fun Banner(
    list: List<Painter> = listOf(
        painterResource(R.mipmap.banner1),
        painterResource(R.mipmap.banner2),
        painterResource(R.mipmap.banner3)
    ),
    timeMillis: Long = 3000,
    modifier: Modifier = Modifier
        .padding(
            start = ResizeUtil.getInstance().getWidth(16f),
            top = ResizeUtil.getInstance().getWidth(23f),
            end = ResizeUtil.getInstance().getWidth(16f),
            bottom = ResizeUtil.getInstance().getWidth(19f)
        )
        .size(
            width = ResizeUtil.getInstance().getWidth(361f),
            height = ResizeUtil.getInstance().getWidth(192f)
        )
) {
    // 内部存储中的图片，缺失时使用默认资源
    val bitmaps = listOf(
        ImageUtil.getInstance().getImageFromInternalStorage("banner1.png"),
        ImageUtil.getInstance().getImageFromInternalStorage("banner2.png"),
        ImageUtil.getInstance().getImageFromInternalStorage("banner3.png")
    )
    // The counter is remembered across recompositions and only ever grows. Every use reduces it
    // with %, so any value maps to a valid slot. Reading .value below subscribes this composable,
    // so each increment redraws both the pictures and the dots.
    var bannerIndex = remember { mutableStateOf(0) }
    // The key is the constant null, so this coroutine starts once when Banner enters composition.
    // It is not restarted if timeMillis changes, and it is cancelled when Banner leaves
    // composition, which is the only way the endless loop ends.
    LaunchedEffect(null) {
        delay(timeMillis)
        // The first delay comes before the loop, so the first picture stays up for a full interval
        // before the first advance. After that, each pass increments the counter and then waits.
        while (true) {
            bannerIndex.value++
            println("banner ${bannerIndex.value}")
            delay(timeMillis)
        }
    }
    // TopStart places the picture row and the dot row at the same corner, and the dot row then
    // positions itself over the pictures using its own padding.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The row is sized to three picture widths (3 × 361 = 1083), so the current picture and
        // the next two are laid out side by side in that order.
        Row(
            modifier = Modifier
                .size(
                    width = ResizeUtil.getInstance().getWidth(1083f),
                    height = ResizeUtil.getInstance().getWidth(192f)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // This slot holds the current picture: with three bitmaps and a counter of 4, the
            // index is 4 % 3 = 1, which chooses banner2.png.
            val bitmap0 = bitmaps[(bannerIndex.value) % bitmaps.size]
            // A null bitmap means the file was not found in internal storage, so the bundled
            // painter at the same position is shown instead. Each slot makes this choice on its
            // own, so stored and bundled pictures can appear together.
            if (bitmap0 != null) {
                Image(
                    bitmap = bitmap0.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = ResizeUtil.getInstance()
                            .getWidth(361f),
                        height = ResizeUtil.getInstance()
                            .getWidth(192f)
                    )
                )
            }else{
                Image(
                    painter = list[(bannerIndex.value) % list.size],
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = ResizeUtil.getInstance()
                            .getWidth(361f),
                        height = ResizeUtil.getInstance()
                            .getWidth(192f)
                    )
                )
            }
            // This slot holds the next picture: with a counter of 4, the index is (4 + 1) % 3 = 2,
            // the third entry.
            val bitmap1 = bitmaps[(bannerIndex.value + 1) % bitmaps.size]
            if (bitmap1 != null) {
                Image(
                    bitmap = bitmap1.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = ResizeUtil.getInstance()
                            .getWidth(361f),
                        height = ResizeUtil.getInstance()
                            .getWidth(192f)
                    )
                )
            }else {
                Image(
                    painter = list[(bannerIndex.value + 1) % list.size],
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = ResizeUtil.getInstance()
                            .getWidth(361f),
                        height = ResizeUtil.getInstance()
                            .getWidth(192f)
                    )
                )
            }
            // This slot holds the picture after next: with a counter of 4, the index is (4 + 2) %
            // 3 = 0, wrapping back to the first entry.
            val bitmap2 = bitmaps[(bannerIndex.value + 2) % bitmaps.size]
            if (bitmap2 != null) {
                Image(
                    bitmap = bitmap2.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = ResizeUtil.getInstance()
                            .getWidth(361f),
                        height = ResizeUtil.getInstance()
                            .getWidth(192f)
                    )
                )
            }else{
                Image(
                    painter = list[(bannerIndex.value + 2) % list.size],
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = ResizeUtil.getInstance()
                            .getWidth(361f),
                        height = ResizeUtil.getInstance()
                            .getWidth(192f)
                    )
                )
            }
        }
        // The start and end padding of 150 plus the 61-wide row add up to 361, which centres the
        // dots across the banner. A top padding of 165 plus the 10-high dots ends at 175, inside
        // the 192-high banner. The dots themselves take 10 + 15 + 10 + 15 + 10 = 60, which fits in
        // the 61-wide row.
        Row(
            modifier = Modifier
                .padding(
                    start = ResizeUtil.getInstance().getWidth(150f),
                    end = ResizeUtil.getInstance().getWidth(150f),
                    top = ResizeUtil.getInstance().getWidth(165f)
                )
                .size(
                    width = ResizeUtil.getInstance().getWidth(61f),
                    height = ResizeUtil.getInstance().getWidth(10f)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // When list has three entries, exactly one dot is white. A counter of 0 whitens the
            // third dot, and 1 gives (1 + 2) % 3 = 0, which whitens this first dot. A counter of 2
            // whitens the second dot, and 3 returns to the third.
            Spacer(
                modifier = Modifier
                    .padding(
                        end = ResizeUtil.getInstance().getWidth(15f)
                    )
                    .size(ResizeUtil.getInstance().getWidth(10f))
                    .background(
                        color = if ((bannerIndex.value + 2) % list.size == 0) Color.White else Color(0xFF888888),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                    )
            )
            Spacer(
                modifier = Modifier
                    .padding(
                        end = ResizeUtil.getInstance().getWidth(15f)
                    )
                    .size(ResizeUtil.getInstance().getWidth(10f))
                    .background(
                        color = if ((bannerIndex.value + 1) % list.size == 0) Color.White else Color(0xFF888888),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                    )
            )
            // The last dot has no end padding, which keeps the row at 60 wide. It turns white
            // whenever the counter is a multiple of list.size, including at start when the counter
            // is 0.
            Spacer(
                modifier = Modifier
                    .size(ResizeUtil.getInstance().getWidth(10f))
                    .background(
                        color = if (bannerIndex.value % list.size == 0) Color.White else Color(0xFF888888),
                        shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(5f))
                    )
            )
        }
    }
}
