/*
 * Holds one immutable snapshot of home state: tags, articles, selected tag, query, paging and load
 * status.
 */
package com.fennovio.xblog.ui.home

import com.fennovio.xblog.data.Article
import com.fennovio.xblog.data.Tag

/**
 * The defaults describe a first load in progress: nothing fetched, page one, loading true, no
 * error.
 */
data class HomeUiState(
    val tags: List<Tag> = emptyList(),
    val articles: List<Article> = emptyList(),
    val selectedTag: Int? = null,
    val query: String = "",
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val total: Int = 0,
    val page: Int = 1,
    val endReached: Boolean = false
)
