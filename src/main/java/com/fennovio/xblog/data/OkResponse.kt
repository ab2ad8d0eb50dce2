/*
 * Serializable result flag plus optional id; a missing ok decodes as false.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(
    val ok: Boolean = false,
    val id: Int? = null,
)
