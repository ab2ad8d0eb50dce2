/*
 * Builds the author page's lazy list. When a response is present, it adds an author card, a bold
 * section heading, and then either one centered empty-state message or one clickable row per
 * article, each showing the title and a date and views line. The class is a function over
 * LazyListScope, so an instance can be passed where LazyColumn expects its content lambda. A tap
 * on a row passes that article's id to the supplied callback.
 */
package com.fennovio.xblog.ui.author

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.fennovio.xblog.data.AuthorResponse
import com.fennovio.xblog.util.DateUtils

/**
 * 作者页主列表内容（卡片 + 文章列表）
 */
class AuthorLazyColumnContent(
    private val resp: AuthorResponse?,
    private val onArticleClick: (Int) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * When resp is null, no items are added at all, so no heading or empty-state message appears
     * either.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        if (resp != null) {
            lazyColumn.item { AuthorCard(resp) }
            lazyColumn.item {
                Text(
                    "全部文章",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp)
                )
            }
            // With no articles, the list holds exactly three items: the card, the heading and the
            // placeholder text.
            if (resp.articles.isEmpty()) {
                lazyColumn.item {
                    Box(Modifier.fillMaxWidth().padding(top = 40.dp), contentAlignment = Alignment.Center) {
                        Text("暂无文章", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            } else {
                // Compose requires every key to be unique in the list, so the article's id is the
                // key; the key also lets a row keep its state when the list reorders.
                lazyColumn.items(
                    items = resp.articles,
                    key = { article -> article.id }
                ) { article ->
                    Column(
                        Modifier.fillMaxWidth()
                            .clickable { onArticleClick(article.id) }
                            .padding(horizontal = 20.dp, vertical = 10.dp)
                    ) {
                        // Long titles are cut at two lines and end with an ellipsis, which keeps
                        // row heights bounded.
                        Text(
                            article.title,
                            style = MaterialTheme.typography.bodyMedium,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            "${DateUtils.formatDate(article.date)} · ${DateUtils.viewsText(article.views)} 阅读",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // The divider is inside the same item as the Column, so every row, including
                    // the last one, ends with a divider.
                    Divider(Modifier.padding(horizontal = 20.dp))
                }
            }
        }
    }
}
