package com.ixlerio.hdylight.ui.bleTest

/** The list filters of the test page, in the order of its RadioGroup labels. */
enum class SearchType {
    SCAN,
    FILTER
}
