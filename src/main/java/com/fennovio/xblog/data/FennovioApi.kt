/*
 * Declares the blog server's REST endpoints as Retrofit suspend functions, each resolved against
 * the client's base URL and decoded into the listed response model. GET calls pass data through
 * path or query parameters and POST calls send a serialized request body. The two account calls
 * take the complete Authorization header value, so the caller adds the scheme.
 */
package com.fennovio.xblog.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** 闲宝博客 REST API 定义。*/
interface FennovioApi {

    @GET("api/stats")
    suspend fun stats(): ApiStats

    @GET("api/tags")
    suspend fun tags(): List<Tag>

    @GET("api/articles")
    suspend fun articles(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("q") q: String? = null,
        @Query("tag") tag: Int? = null,
    ): ArticleListResponse

    @GET("api/articles/hot")
    suspend fun hot(@Query("limit") limit: Int? = null): SectionResponse

    @GET("api/articles/latest")
    suspend fun latest(@Query("limit") limit: Int? = null): SectionResponse

    @GET("api/articles/random")
    suspend fun random(@Query("limit") limit: Int? = null): SectionResponse

    /**
     * The id is placed into the path, so id 5 requests api/article/5.
     */
    @GET("api/article/{id}")
    suspend fun article(@Path("id") id: Int): ArticleDetail

    @GET("api/article/{id}/info")
    suspend fun articleInfo(@Path("id") id: Int): ArticleInfo

    @GET("api/author/{id}")
    suspend fun author(@Path("id") id: Int): AuthorResponse

    /**
     * The article id goes out as the article_id query parameter, e.g. api/comments?article_id=5.
     */
    @GET("api/comments")
    suspend fun comments(@Query("article_id") articleId: Int): List<Comment>

    @POST("api/like")
    suspend fun like(@Body body: LikeRequest): OkResponse

    @POST("api/comment")
    suspend fun comment(@Body body: CommentRequest): OkResponse

    @POST("api/login")
    suspend fun login(@Body body: LoginRequest): AuthResponse

    @POST("api/register")
    suspend fun register(@Body body: RegisterRequest): AuthResponse

    /**
     * The header is sent exactly as given, so it must already read "Bearer <token>", which
     * FennovioRepository.me builds.
     */
    @GET("api/me")
    suspend fun me(@Header("Authorization") auth: String): MeResponse

    @POST("api/me/bio")
    suspend fun updateBio(
        @Header("Authorization") auth: String,
        @Body body: BioRequest,
    ): BioResponse
}
