/*
 * Route contents for the nav graph. Each function wires a screen to the NavController, turning
 * taps into routes such as "article/5" or "author/3" and closing pages with popBackStack. The
 * article and author pages read their numeric id once, from the "id" argument of the current
 * entry.
 */
package com.fennovio.xblog.ui.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.fennovio.xblog.ui.article.ArticleDetailScreen
import com.fennovio.xblog.ui.auth.AuthScreen
import com.fennovio.xblog.ui.author.AuthorLazyColumnContent
import com.fennovio.xblog.ui.author.AuthorViewModel
import com.fennovio.xblog.ui.components.ErrorState
import com.fennovio.xblog.ui.components.LoadingState
import com.fennovio.xblog.ui.discover.DiscoverScreen
import com.fennovio.xblog.ui.home.HomeScreen
import com.fennovio.xblog.ui.me.MeScreen

/**
 * The id argument of the entry this page was opened with; remembered, so a page on its way out
 * keeps its own id while the next entry is already current.
 */
@Composable
private fun rememberIdArgument(navController: NavHostController): Int? =
    remember { navController.currentBackStackEntry?.arguments?.getString("id")?.toIntOrNull() }

@Composable
internal fun MainScreenHomeContent(navController: NavHostController) {
    // An article id becomes a route such as "article/12", and the article page reads 12 back as
    // its id.
    HomeScreen(onArticleClick = { navController.navigate("article/$it") })
}

@Composable
internal fun MainScreenDiscoverContent(navController: NavHostController) {
    DiscoverScreen(onArticleClick = { navController.navigate("article/$it") })
}

@Composable
internal fun MainScreenMeContent(navController: NavHostController) {
    MeScreen(navController)
}

@Composable
internal fun MainScreenArticleContent(navController: NavHostController) {
    // A missing or non-numeric id renders nothing instead of opening the page.
    val id = rememberIdArgument(navController) ?: return
    ArticleDetailScreen(
        articleId = id,
        onBack = { navController.popBackStack() },
        onAuthorClick = { navController.navigate("author/$it") },
    )
}

@Composable
internal fun MainScreenAuthorContent(navController: NavHostController) {
    val id = rememberIdArgument(navController) ?: return
    // Keyed by author id, so each opened author has its own AuthorViewModel rather than reusing
    // one built for another id.
    val vm: AuthorViewModel = viewModel(key = "author_$id") { AuthorViewModel(id) }
    val ui by vm.ui.collectAsState()
    // Loading is shown first, then any error with a retry that calls load again; otherwise the
    // author content fills a LazyColumn.
    when {
        ui.loading -> LoadingState()
        ui.error != null -> ErrorState(ui.error ?: "", onRetry = { vm.load() })
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            content = AuthorLazyColumnContent(ui.response) { navController.navigate("article/$it") },
        )
    }
}

@Composable
internal fun MainScreenLoginContent(navController: NavHostController) {
    // Both forms pop on success, which returns to the page that opened them.
    AuthScreen(register = false, onSuccess = { navController.popBackStack() })
}

@Composable
internal fun MainScreenRegisterContent(navController: NavHostController) {
    AuthScreen(register = true, onSuccess = { navController.popBackStack() })
}
