/*
 * Launch activity whose Compose content reads the stored theme mode from a ThemeViewModel and
 * wraps the whole MainScreen navigation in FennovioTheme with that mode.
 */
package com.fennovio.xblog

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fennovio.xblog.ui.navigation.MainScreen
import com.fennovio.xblog.ui.settings.ThemeViewModel
import com.fennovio.xblog.ui.theme.FennovioTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The stored theme applies to the whole app, so a change in 设置 shows everywhere.
            val themeVm: ThemeViewModel = viewModel()
            // collectAsState recomposes on each new mode, so the theme switches without restarting
            // the activity.
            val themeMode by themeVm.themeMode.collectAsState()
            FennovioTheme(themeMode) { MainScreen() }
        }
    }
}
