/*
 * Navigation destination content that shows the settings screen inside an animated content scope.
 */
package com.fennovio.xblog.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.fennovio.xblog.ui.settings.SettingsScreen

@Composable
internal fun AnimatedContentScope.MainScreenSettingsEntry(
    backStackEntry: NavBackStackEntry
) {
    SettingsScreen()
}
