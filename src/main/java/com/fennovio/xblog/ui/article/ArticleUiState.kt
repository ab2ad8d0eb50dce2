/*
 * Immutable snapshot of the article screen: the loaded detail and comments, which comments are
 * liked, and flags and errors for loading, liking and posting.
 */
package com.fennovio.xblog.ui.article

import com.fennovio.xblog.data.ArticleDetail
import com.fennovio.xblog.data.Comment

data class ArticleUiState(
    val detail: ArticleDetail? = null,
    val comments: List<Comment> = emptyList(),
    val likedComments: Set<Int> = emptySet(),
    val loading: Boolean = true,
    val error: String? = null,
    val liked: Boolean = false,
    val liking: Boolean = false,
    val posting: Boolean = false,
    val postError: String? = null
)
