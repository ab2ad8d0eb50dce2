/*
 * Pairs a navigation route string with the label and vector icon shown for it.
 */
package com.fennovio.xblog.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

internal data class BottomTab(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
