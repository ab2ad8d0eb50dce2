/*
 * Forwards each call to FennovioApi while filling in default page sizes, dropping blank search
 * text and adding the "Bearer " prefix to tokens. Exceptions from these calls pass through
 * unchanged, and errorMessage turns any of them into a Chinese message for display. In
 * errorMessage the ConnectException and SocketTimeoutException branches come before the
 * IOException branch, because both are IOException subclasses and would otherwise get the generic
 * network text.
 */
package com.fennovio.xblog.data

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import retrofit2.HttpException

/** 仓库封装：把 Retrofit 调用与服务器错误转成对用户友好的中文提示。 */
class FennovioRepository(private val api: FennovioApi) {

    suspend fun stats(): ApiStats = api.stats()
    suspend fun tags(): List<Tag> = api.tags()

    /**
     * A blank q becomes null so no search parameter is sent: "  " lists everything, while "kotlin"
     * is passed through.
     */
    suspend fun articles(
        page: Int,
        limit: Int = 20,
        q: String? = null,
        tag: Int? = null,
    ): ArticleListResponse = api.articles(page, limit, q?.takeIf { it.isNotBlank() }, tag)

    suspend fun hot(limit: Int = 10) = api.hot(limit)
    suspend fun latest(limit: Int = 20) = api.latest(limit)
    suspend fun random(limit: Int = 20) = api.random(limit)

    suspend fun article(id: Int) = api.article(id)
    suspend fun articleInfo(id: Int) = api.articleInfo(id)
    suspend fun author(id: Int) = api.author(id)
    suspend fun comments(articleId: Int) = api.comments(articleId)

    suspend fun like(articleId: Int, commentId: Int? = null) =
        api.like(LikeRequest(articleId, commentId))

    suspend fun addComment(articleId: Int, content: String, name: String? = null) =
        api.comment(CommentRequest(articleId, content, name))

    suspend fun login(username: String, password: String) =
        api.login(LoginRequest(username, password))

    suspend fun register(username: String, email: String, password: String) =
        api.register(RegisterRequest(username, email, password))

    /**
     * The token is held without a scheme, so "abc" is sent as "Bearer abc".
     */
    suspend fun me(token: String) = api.me("Bearer $token")

    suspend fun updateBio(token: String, bio: String) =
        api.updateBio("Bearer $token", BioRequest(bio))

    /** 将任意异常转换为可读的错误文案。 */
    fun errorMessage(t: Throwable): String = when (t) {
        is HttpException -> {
            // The error body may be missing or fail to read, and runCatching turns both cases into
            // null so that a status-based message is used instead.
            val body = runCatching { t.response()?.errorBody()?.string() }.getOrNull()
            val msg = body?.let {
                // Decoding uses the shared ApiClient.json, and a body that is not a valid ApiError
                // gives null instead of throwing.
                runCatching { ApiClient.json.decodeFromString<ApiError>(it).error }.getOrNull()
            }
            when {
                // A non-blank server message takes priority over the status text, even for a 401.
                !msg.isNullOrBlank() -> msg
                // Any other status without a server message shows its code, e.g. 500 gives
                // "请求失败（500）".
                t.code() == 401 -> "登录已过期，请重新登录"
                else -> "请求失败（${t.code()}）"
            }
        }
        is ConnectException -> "无法连接服务器，请检查网络"
        is SocketTimeoutException -> "连接超时，请稍后重试"
        is IOException -> "网络异常，请检查网络连接"
        is SerializationException -> "数据解析出错，请稍后重试"
        else -> "出错了：${t.message ?: "未知错误"}"
    }
}
