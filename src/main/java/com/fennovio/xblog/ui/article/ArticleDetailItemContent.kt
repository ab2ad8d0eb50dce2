/*
 * Renders the header block of one article detail list item: the title, an author row with avatar,
 * date and view count, optional tag chips, and then a divider. Everything is read from a single
 * ArticleDetail and no state is kept. The only outward action is onAuthorClick, which gets the
 * author's id when the author row is tapped and an author is present.
 */
package com.fennovio.xblog.ui.article

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fennovio.xblog.data.ArticleDetail
import com.fennovio.xblog.ui.components.AvatarInitial
import com.fennovio.xblog.util.DateUtils

/** 标题、元信息、标签、分割线 — 作为 LazyColumn item 内容 */
@Composable
internal fun LazyItemScope.ArticleDetailItemContent(
    detail: ArticleDetail,
    onAuthorClick: (Int) -> Unit,
) {
    // The padded Column and the Divider after it are two siblings in the same lazy item, so the
    // divider sits outside this padding.
    Column(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题
        Text(
            text = detail.title,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(14.dp))

        // 作者 + 元信息
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    enabled = detail.author != null,
                    onClick = { detail.author?.id?.let { onAuthorClick(it) } },
                )
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no author, the avatar and the name below fall back to fixed placeholder strings
            // instead of showing blanks.
            AvatarInitial(
                name = detail.author?.username ?: "闲",
                size = 32.dp,
                textStyle = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.width(10.dp))
            // The weight makes this text column take all leftover width, which pushes the chevron
            // to the row's end edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = detail.author?.username ?: "闲报",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
                // Joins the formatted date and the view count with a dot separator, followed by a
                // fixed suffix.
                Text(
                    text = "${DateUtils.formatDate(detail.date)} · ${DateUtils.viewsText(detail.views)} 阅读",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The chevron follows the same author check as the row's clickable flag, so it appears
            // only when a tap can do something.
            if (detail.author != null) {
                Icon(
                    Icons.Filled.ChevronRight,
                    contentDescription = "作者详情",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        // 标签
        if (!detail.tags.isNullOrEmpty()) {
            // The spacer lives inside this branch so that an article with null or empty tags
            // leaves no extra gap.
            Spacer(Modifier.height(10.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One chip per tag, drawn in list order, with each label built by TagChipLabel.
                detail.tags.forEach { t ->
                    AssistChip(onClick = {}, label = { TagChipLabel(t) })
                }
            }
        }
    }
    // The 20 dp side padding matches the Column above, so the divider lines up with the text.
    Divider(modifier = Modifier.padding(horizontal = 20.dp))
}
