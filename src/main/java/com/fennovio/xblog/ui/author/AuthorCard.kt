/*
 * Header card for an author page, built from an AuthorResponse. It shows the name's first letter
 * in a circle, then the name, a line with role and article count, and the bio.
 */
package com.fennovio.xblog.ui.author

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fennovio.xblog.data.AuthorResponse
import com.fennovio.xblog.ui.components.AvatarInitial

/** 作者卡片：头像、名字、角色、简介与文章数 */
@Composable
internal fun AuthorCard(resp: AuthorResponse) {
    val author = resp.author
    Row(
        Modifier.fillMaxWidth().padding(20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A missing author falls back to the placeholder letter 闲 in the avatar and an empty name.
        AvatarInitial(author?.username ?: "闲", 56.dp, MaterialTheme.typography.titleLarge)
        Column(Modifier.weight(1f)) {
            Text(author?.username ?: "", style = MaterialTheme.typography.titleLarge)
            // Only the role "admin" reads 管理员, and any other or missing role reads 作者. Missing
            // stats count as 0, so ten articles give "作者 · 10 篇文章".
            Text(
                "${if (author?.role == "admin") "管理员" else "作者"} · ${resp.stats?.totalArticles ?: 0} 篇文章",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
            )
            // A blank or missing bio is replaced by a fixed placeholder line.
            Text(
                author?.bio?.takeIf { it.isNotBlank() } ?: "这个人很懒，什么都没留下",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
