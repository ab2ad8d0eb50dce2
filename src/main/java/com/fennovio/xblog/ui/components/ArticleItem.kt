/*
 * Two list rows for articles. ArticleItem is a tappable card for feeds that reports the article id
 * upward. ArticleCard is a non-clickable row for the user's own articles that shows the review
 * status. Both format dates and view counts through DateUtils.
 */
package com.fennovio.xblog.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fennovio.xblog.data.Article
import com.fennovio.xblog.data.MyArticle
import com.fennovio.xblog.util.DateUtils

/** 文章列表卡片：点按打开文章 */
@Composable
fun ArticleItem(article: Article, onClick: (Int) -> Unit) {
    // Only the id leaves the card, and the caller decides where it leads.
    Card(onClick = { onClick(article.id) }, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                article.title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // An article without an author shows 闲报, and a null date prints as an empty string
            // after the dot.
            Text(
                "${article.author ?: "闲报"} · ${DateUtils.formatDate(article.date)}",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // viewsText shortens large counts: 20000 views give 2.0万, which then drops ".0" to
            // read "2万 阅读". Likes and comments print as raw numbers.
            Text(
                "${DateUtils.viewsText(article.views)} 阅读 · ${article.likes} 赞 · ${article.comments} 评论",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Null or empty tags leave the whole row out, so the column adds no spacing for it.
            if (!article.tags.isNullOrEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    article.tags.forEach {
                        Text("#${it.name}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                    }
                }
            }
        }
    }
}

/** 我的文章：标题、状态、日期与阅读数 */
@Composable
fun ArticleCard(article: MyArticle) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(article.title, style = MaterialTheme.typography.bodyLarge, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // Only the status "pending" reads 待审核; every other value reads 已发布.
        Text(
            "${if (article.status == "pending") "待审核" else "已发布"} · ${DateUtils.formatDate(article.date)} · ${DateUtils.viewsText(article.views)} 阅读",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
