package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

/**
 * The server's error body, {"error": "..."}.
 */
@Serializable
data class ApiError(val error: String? = null)
