/*
 * Holds a decoded authentication result; missing JSON keys take the declared defaults, with user
 * null.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String = "",
    val user: User? = null,
)
