/*
 * Serializable author record; missing role, bio or email decode as null.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class Author(
    val id: Int,
    val username: String,
    val role: String? = null,
    val bio: String? = null,
    val email: String? = null
)
