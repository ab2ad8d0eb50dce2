/*
 * Shows a discovery screen: a scrollable row of section tabs above a list of the articles loaded
 * for the selected section. Selected key, the per-section article map, the loading flag and the
 * error are read from DiscoverViewModel as Compose state, so each new value recomposes both the
 * tabs and the list. Tapping a tab calls select with that section's key. A footer at the end of
 * the list calls load for more when hasMore allows it, and onArticleClick is handed unchanged to
 * every ArticleItem.
 */
package com.fennovio.xblog.ui.discover

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fennovio.xblog.ui.components.ArticleItem
import com.fennovio.xblog.ui.components.EmptyState
import com.fennovio.xblog.ui.components.ErrorState
import com.fennovio.xblog.ui.components.LoadingState

@Composable
fun DiscoverScreen(onArticleClick: (Int) -> Unit) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so recomposition
    // keeps the same state instead of creating a new one.
    val vm: DiscoverViewModel = viewModel()
    val selected by vm.selected.collectAsState()
    val itemsMap by vm.items.collectAsState()
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // 子TabRow
        val idx = vm.sections.indexOfFirst { it.key == selected }.coerceAtLeast(0)
        // indexOfFirst gives -1 when the selected key matches no section; coerceAtLeast turns that
        // into 0, so the row highlights the first tab rather than receiving a negative index.
        ScrollableTabRow(
            selectedTabIndex = idx,
            modifier = Modifier.fillMaxWidth(),
            edgePadding = 0.dp
        ) {
            vm.sections.forEach { section ->
                Tab(
                    selected = selected == section.key,
                    onClick = { vm.select(section.key) },
                    text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(section.title, maxLines = 1)
                            Spacer(Modifier.width(4.dp))
                            // Shows how many articles are held for that section, falling back to
                            // (0) when the map has no entry yet, for example before its first
                            // load.
                            Text("(${itemsMap[section.key]?.size ?: 0})", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                )
            }
        }

        // 列表
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // A missing map entry counts as an empty list, so a section not yet loaded falls
            // through the same branches as one that loaded nothing.
            val articles = itemsMap[selected] ?: emptyList()
            // Branch order matters: the full-area loading and error views appear only while the
            // list is empty. Once articles exist, loading shows as the footer spinner and an error
            // is not shown, so the loaded list stays visible.
            when {
                loading && articles.isEmpty() -> LoadingState()
                // Retry calls load again for the section that is currently selected.
                error != null && articles.isEmpty() -> ErrorState(error ?: "", onRetry = { vm.load(selected) })
                articles.isEmpty() -> EmptyState("暂无内容")
                else -> LazyColumn(
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keying by id lets the lazy list keep each row's state as items are added;
                    // ids must be unique within one list, or LazyColumn throws.
                    items(articles, key = { it.id }) { article -> ArticleItem(article, onArticleClick) }
                    // One footer follows the articles and shows exactly one of a spinner, the
                    // end-of-list text, or the effect that asks for more.
                    item {
                        if (loading) {
                            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                            }
                        } else if (!vm.hasMore(selected)) {
                            Text(
                                "已经到底啦",
                                modifier = Modifier.fillMaxWidth().padding(12.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall
                            )
                        } else {
                            // Composed only when this footer is laid out, not loading, and the
                            // section has more to give, so reaching the bottom loads it. A loaded
                            // section has nothing more (hasMore), so this never reloads it again
                            // and again. Keying on selected restarts it when the section changes.
                            LaunchedEffect(selected) { vm.load(selected) }
                        }
                    }
                }
            }
        }
    }
}
