/*
 * Composable lazy-list item that shows the site's article count and API version in one settings
 * row.
 */
package com.fennovio.xblog.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fennovio.xblog.data.ApiStats

class SettingsStatsItem(private val statsState: MutableState<ApiStats?>) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading the state recomposes this item when stats load; null shows an ellipsis
        // placeholder.
        val statsLabel = statsState.value?.let { "${it.totalArticles} 篇 · API v${it.apiVersion}" } ?: "…"

        SettingsRow(
            "全站文章",
            statsLabel
        )
    }
}
