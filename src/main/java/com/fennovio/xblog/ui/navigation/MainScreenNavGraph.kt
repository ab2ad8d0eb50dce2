/*
 * Returns a builder lambda that registers each string route of the main navigation graph, handing
 * most screens the shared NavHostController so they can navigate onward. The article and author
 * routes declare an {id} path segment as a string argument.
 */
package com.fennovio.xblog.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

/**
 * 主导航图构建器
 */
internal fun getMainScreenNavGraphBuilder(navController: NavHostController): NavGraphBuilder.() -> Unit = {
    composable("home") {
        MainScreenHomeContent(navController)
    }
    composable("discover") {
        MainScreenDiscoverContent(navController)
    }
    composable("me") {
        MainScreenMeContent(navController)
    }
    composable("settings") {
        // Unlike the other routes, settings receives its NavBackStackEntry rather than the
        // controller.
        MainScreenSettingsEntry(it)
    }
    composable(
        route = "article/{id}",
        arguments = listOf(navArgument("id") { type = NavType.StringType })
    ) {
        // The declared {id} argument lives on the back stack entry, but only navController is
        // passed here.
        MainScreenArticleContent(navController)
    }
    composable(
        route = "author/{id}",
        arguments = listOf(navArgument("id") { type = NavType.StringType })
    ) {
        MainScreenAuthorContent(navController)
    }
    // 登录页面
    composable("login") {
        MainScreenLoginContent(navController)
    }
    // 注册页面
    composable("register") {
        MainScreenRegisterContent(navController)
    }
}
