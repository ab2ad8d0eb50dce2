/*
 * Serializable comment in which only id must be present, and other fields default when absent.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class Comment(
    val id: Int,
    val name: String = "",
    val content: String = "",
    val time: String = "",
    val likes: Int = 0,
    val user: Author? = null
)
