/*
 * Hands out one shared repository, remembered together with the base URL it was built for; a read
 * under a different base URL builds and stores a fresh one.
 */
package com.fennovio.xblog

import com.fennovio.xblog.data.ApiClient
import com.fennovio.xblog.data.FennovioRepository

/** 应用级依赖：ViewModel 与页面从这里取仓库。 */
object AppGraph {
    private var built: Pair<String, FennovioRepository>? = null

    /** Built for the base URL in force, and built again when that setting changes. */
    val repository: FennovioRepository
        get() {
            val url = ApiClient.baseUrl()
            return built?.takeIf { it.first == url }?.second
                ?: FennovioRepository(ApiClient.create(url)).also { built = url to it }
        }
}
