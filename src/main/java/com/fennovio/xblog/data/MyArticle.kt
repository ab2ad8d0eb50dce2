/*
 * Article record for kotlinx serialization; only id and title must be present when decoding.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class MyArticle(
    val id: Int,
    val title: String,
    val url: String? = null,
    val views: Int = 0,
    val status: String? = null,
    val date: String? = null,
)
