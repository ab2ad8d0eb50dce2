/*
 * Serializable counts of total, published and pending items, each defaulting to zero when absent.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

@Serializable
data class MeStats(
    val total: Int = 0,
    val published: Int = 0,
    val pending: Int = 0,
)
