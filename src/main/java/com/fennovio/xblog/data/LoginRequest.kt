/*
 * Serializable username and password pair, encoded under those same JSON keys.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String
)
