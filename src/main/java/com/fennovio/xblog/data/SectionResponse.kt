/*
 * Serializable section result whose name, count and Article list default to empty when absent.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class SectionResponse(
    val section: String = "",
    val count: Int = 0,
    val items: List<Article> = emptyList(),
)
