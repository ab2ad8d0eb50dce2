/*
 * Serializable like payload keyed article_id and comment_id; commentId defaults to null, so
 * callers may pass only articleId.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LikeRequest(
    @SerialName("article_id") val articleId: Int,
    @SerialName("comment_id") val commentId: Int? = null
)
