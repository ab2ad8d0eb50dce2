/*
 * Serializable user record in which only id and username are required when decoding.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: Int,
    val username: String,
    val email: String? = null,
    val role: String? = null,
    val bio: String? = null,
)
