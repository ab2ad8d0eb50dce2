package com.fennovio.xblog.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Site-wide counts from api/stats; an absent user count stays null.
 */
@Serializable
data class ApiStats(
    @SerialName("user_count") val userCount: Int? = null,
    @SerialName("total_articles") val totalArticles: Int = 0,
    @SerialName("api_version") val apiVersion: String = "",
)
