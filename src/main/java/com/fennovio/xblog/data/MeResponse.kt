/*
 * Decoded payload pairing an optional user and stats with articles, which default to an empty list
 * when absent.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    val user: User? = null,
    val stats: MeStats? = null,
    val articles: List<MyArticle> = emptyList(),
)
