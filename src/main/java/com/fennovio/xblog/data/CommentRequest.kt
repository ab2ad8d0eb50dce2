/*
 * Serializable comment payload; articleId travels as article_id, and name defaults to null.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentRequest(
    @SerialName("article_id") val articleId: Int,
    val content: String,
    val name: String? = null
)
