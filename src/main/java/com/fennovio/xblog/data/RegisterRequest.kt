/*
 * Serializable payload carrying the username, email and password for account registration.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String,
)
