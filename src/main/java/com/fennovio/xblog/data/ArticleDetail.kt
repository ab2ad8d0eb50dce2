/*
 * Holds one article's details decoded with kotlinx.serialization; only id and title must be
 * present.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

/**
 * Missing fields fall back to null or zero instead of failing decoding.
 */
@Serializable
data class ArticleDetail(
    val id: Int,
    val title: String,
    val filename: String? = null,
    val views: Int = 0,
    val likes: Int = 0,
    val comments: Int = 0,
    val tags: List<Tag>? = null,
    val cover: String? = null,
    val body: String? = null,
    val date: String? = null,
    val author: Author? = null
)
