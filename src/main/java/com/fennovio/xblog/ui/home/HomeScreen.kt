/*
 * The home feed. A search field and tag chips at the top feed HomeViewModel, and the area below is
 * chosen from its state. The list ends in a footer that shows progress, the end or an error, and
 * otherwise asks for the next page, so scrolling to the bottom drives paging. Data moves one way:
 * UI events call the view model, and its StateFlow redraws the screen.
 */
package com.fennovio.xblog.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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

/** 首页：搜索、标签筛选与分页的文章列表 */
@Composable
fun HomeScreen(onArticleClick: (Int) -> Unit) {
    val vm: HomeViewModel = viewModel()
    val ui by vm.ui.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // Each keystroke goes straight to onSearch. The field shows ui.query, so the text is held
        // by the view model.
        OutlinedTextField(
            value = ui.query,
            onValueChange = vm::onSearch,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            placeholder = { Text("搜索文章") },
            singleLine = true,
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                // The 全部 chip passes null, which clears the filter, and it is selected only while
                // no tag is chosen.
                FilterChip(selected = ui.selectedTag == null, onClick = { vm.onSelectTag(null) }, label = { Text("全部") })
            }
            // Keyed by tag id, so chips keep their identity when the tag list changes.
            items(ui.tags, key = { it.id }) { tag ->
                FilterChip(selected = ui.selectedTag == tag.id, onClick = { vm.onSelectTag(tag.id) }, label = { Text(tag.name) })
            }
        }
        // weight(1f) gives this area all the height left below the search field and the chips.
        Box(Modifier.weight(1f)) {
            // Order matters here. Loading wins over everything else. An error replaces the page
            // only while no articles are loaded; an error that comes with articles already shown
            // moves to the footer instead.
            when {
                ui.loading -> LoadingState()
                ui.error != null && ui.articles.isEmpty() -> ErrorState(ui.error ?: "", onRetry = { vm.refresh() })
                ui.articles.isEmpty() -> EmptyState("没有找到相关文章")
                else -> LazyColumn(
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(ui.articles, key = { it.id }) { article -> ArticleItem(article, onArticleClick) }
                    item {
                        Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                            // Loading more comes first, then the end marker, then a paging error;
                            // only when none of these holds does the footer ask for more. That
                            // request is keyed on the article count, so it runs again whenever a
                            // page adds items while the footer is still composed.
                            when {
                                ui.loadingMore -> CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                                ui.endReached -> Text("已经到底啦", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                                ui.error != null -> Text(ui.error ?: "", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
                                // The footer is composed once the end of the list comes into view.
                                else -> LaunchedEffect(ui.articles.size) { vm.loadMore() }
                            }
                        }
                    }
                }
            }
        }
    }
}
