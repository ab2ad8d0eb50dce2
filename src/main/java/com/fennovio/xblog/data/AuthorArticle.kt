/*
 * Serializable article summary; missing url and date decode as null, missing views as zero.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthorArticle(
    val id: Int,
    val title: String,
    val url: String? = null,
    val views: Int = 0,
    val date: String? = null
)
