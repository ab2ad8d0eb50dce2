/*
 * Builds the Retrofit FennovioApi. The base URL comes from a JVM system property when one is set,
 * and from the default otherwise. JSON bodies go through one shared, lenient kotlinx Json.
 */
package com.fennovio.xblog.data

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Retrofit 客户端：站点地址可由系统属性改指到别的服务器（如 stubs/ 中的替身）。 */
object ApiClient {
    const val DEFAULT_BASE_URL = "https://forum.example/"
    const val BASE_URL_PROPERTY = "xblog.api.url"

    /** Keys the app does not model are skipped rather than failing the whole response. */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * The property is read on every call and never cached, so AppGraph notices when it changes.
     */
    fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    fun create(baseUrl: String): FennovioApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(FennovioApi::class.java)
}
