/*
 * Describes one article record for kotlinx.serialization, where only id and title are required and
 * missing fields fall back to null or zero.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized key for authorId is "author_id"; every other property keeps its own name as its
 * key.
 */
@Serializable
data class Article(
    val id: Int,
    val title: String,
    val filename: String? = null,
    val date: String? = null,
    val views: Int = 0,
    val author: String? = null,
    @SerialName("author_id")
    val authorId: Int? = null,
    val url: String? = null,
    val thumb: String? = null,
    val likes: Int = 0,
    val comments: Int = 0,
    val tags: List<Tag>? = null
)
