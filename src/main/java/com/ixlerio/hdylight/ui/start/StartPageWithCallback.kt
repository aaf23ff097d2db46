/*
 * Shows StartPage wired to the callback that opens Home on "跳转".
 */
package com.ixlerio.hdylight.ui.start

import androidx.compose.runtime.Composable

@Composable
fun StartPageWithCallback()
{
    StartPage(mainActivityStartPageCallback)
}
