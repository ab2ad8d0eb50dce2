/*
 * Author payload in which absent fields decode to null or an empty list.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthorResponse(
    val author: Author? = null,
    val stats: AuthorStats? = null,
    val articles: List<AuthorArticle> = emptyList()
)
