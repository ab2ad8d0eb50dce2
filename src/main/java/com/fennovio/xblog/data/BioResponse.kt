/*
 * Decodes a bio reply, with absent fields defaulting to false and null.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class BioResponse(
    val ok: Boolean = false,
    val bio: String? = null
)
