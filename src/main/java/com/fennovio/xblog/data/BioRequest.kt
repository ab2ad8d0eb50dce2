/*
 * Request body holding one bio string, which is required because it has no default.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class BioRequest(val bio: String)
