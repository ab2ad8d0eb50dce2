/*
 * Holds a decoded article list; missing JSON keys fall back to zero and an empty list.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class ArticleListResponse(
    val total: Int = 0,
    val items: List<Article> = emptyList(),
)
