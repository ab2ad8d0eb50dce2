/*
 * The app shell. One NavController drives a NavHost whose routes come from
 * getMainScreenNavGraphBuilder. A bottom bar with four tabs appears only while one of those tab
 * routes is current. The current route is read from the back stack as state, so the bar and its
 * selection update after every navigation.
 */
package com.fennovio.xblog.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

/**
 * Each tab's route is also its navigation destination, so these strings must match the routes
 * registered in the graph.
 */
private val tabs = listOf(
    BottomTab("home", "首页", Icons.Filled.Home),
    BottomTab("discover", "发现", Icons.Filled.Explore),
    BottomTab("me", "我的", Icons.Filled.Person),
    BottomTab("settings", "设置", Icons.Filled.Settings),
)

/** 主界面：底部四个标签页，文章、作者、登录等页面覆盖在其上。 */
@Composable
fun MainScreen() {
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // The route is null before the first entry exists, and a null route hides the bar.
    val route = backStackEntry?.destination?.route

    Scaffold(
        bottomBar = {
            // The bar shows on the four tab pages only; the others bring their own bars.
            if (tabs.any { it.route == route }) {
                NavigationBar {
                    tabs.forEach { tab ->
                        NavigationBarItem(
                            selected = route == tab.route,
                            onClick = {
                                navController.navigate(tab.route) {
                                    // Switching tabs pops back to the start destination and saves
                                    // the state it leaves. launchSingleTop and restoreState then
                                    // bring a tab back with its earlier stack and scroll, instead
                                    // of piling up copies of it.
                                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(tab.icon, contentDescription = null) },
                            label = { Text(tab.label) },
                        )
                    }
                }
            }
        }
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.padding(padding),
            builder = getMainScreenNavGraphBuilder(navController),
        )
    }
}
