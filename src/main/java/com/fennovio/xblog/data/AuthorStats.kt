/*
 * Maps the JSON key total_articles to totalArticles, which defaults to zero when absent.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthorStats(
    @SerialName("total_articles") val totalArticles: Int = 0
)
