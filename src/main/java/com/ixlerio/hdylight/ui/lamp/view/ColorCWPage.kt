/*
 * Composable page that shows ColorCWItemContent for one ColorCWViewModel inside a full-screen,
 * horizontally centred lazy list, with a preview that renders it.
 */
package com.ixlerio.hdylight.ui.lamp.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel

@Composable
fun ColorCWPage(
    model:ColorCWViewModel=ColorCWViewModel()
){
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The array holds a single element, 0, so exactly one ColorCWItemContent is composed and
        // receives 0 as its first argument.
        items(items = arrayOf(0)){
            ColorCWItemContent(it,model)
        }

    }

}

@Preview("Color/W")
@Composable
fun ColorCWPagePreview(){
    ColorCWPage()
}
