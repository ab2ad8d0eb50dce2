/*
 * Serializable tag pairing an integer id with a name; neither field has a default.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class Tag(
    val id: Int,
    val name: String,
)
