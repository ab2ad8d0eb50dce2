// Stand-in for the blog's REST API server, which can't be had here. It serves the endpoints that
// the app's FennovioApi calls, and no others, on 127.0.0.1, from data seeded by stubs/seed.json
// and held in memory. Run alone: mvn -q test-compile exec:exec@stub-server -Dstub.port=8080
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

@Serializable
private class User(
    val id: Int, val username: String, val password: String,
    val email: String? = null, val role: String = "user", var bio: String? = null,
)

@Serializable
private class Tag(val id: Int, val name: String)

@Serializable
private class Article(
    val id: Int, val title: String, val filename: String, val date: String,
    var views: Int, var likes: Int, val tags: List<Int>,
    @SerialName("author_id") val authorId: Int, val body: String, val status: String,
)

@Serializable
private class Comment(
    val id: Int, @SerialName("article_id") val articleId: Int, val name: String, val content: String,
    val time: String, var likes: Int = 0, @SerialName("user_id") val userId: Int? = null,
)

@Serializable
private class Seed(
    val users: MutableList<User>, val tags: List<Tag>,
    val articles: List<Article>, val comments: MutableList<Comment>,
)

private class HttpError(val code: Int, message: String) : Exception(message)

class StubServer private constructor(private val http: HttpServer, private val data: Seed) {
    private val tokens = mutableMapOf<String, Int>()
    private val published get() = data.articles.filter { it.status == "published" }

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    fun stop() = http.stop(0)

    companion object {
        /** Starts on 127.0.0.1 at [port] (0 takes a free one) with a fresh copy of the seed data. */
        fun start(port: Int = 0): StubServer {
            val text = StubServer::class.java.getResource("/seed.json")!!.readText()
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val server = StubServer(http, Json.decodeFromString<Seed>(text))
            http.createContext("/") { server.serve(it) }
            http.start()
            return server
        }
    }

    private fun serve(ex: HttpExchange) {
        val (code, json) = try {
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                val (k, v) = it.split('=', limit = 2)
                k to URLDecoder.decode(v, Charsets.UTF_8)
            }
            val text = ex.requestBody.readBytes().decodeToString()
            val body = if (text.isBlank()) JsonObject(emptyMap())
            else runCatching { Json.parseToJsonElement(text).jsonObject }.getOrElse { throw HttpError(400, "请求格式错误") }
            200 to route(ex.requestMethod, ex.requestURI.path, query, ex.requestHeaders.getFirst("Authorization"), body)
        } catch (e: HttpError) {
            e.code to buildJsonObject { put("error", e.message) }
        }
        val bytes = json.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, query: Map<String, String>, auth: String?, body: JsonObject): JsonElement {
        val id = Regex("/api/(article|author)/(\\d+)(/info)?").matchEntire(path)
        return when {
            method == "GET" && path == "/api/stats" -> buildJsonObject {
                put("user_count", data.users.size)
                put("total_articles", published.size)
                put("api_version", "1")
            }
            method == "GET" && path == "/api/tags" -> buildJsonArray { data.tags.forEach { add(it.json()) } }
            method == "GET" && path == "/api/articles" -> {
                val page = query["page"]?.toIntOrNull() ?: 1
                val limit = query["limit"]?.toIntOrNull() ?: 20
                val tag = query["tag"]?.toIntOrNull()
                val found = published.sortedByDescending { it.date }
                    .filter { a -> query["q"].let { it == null || a.title.contains(it, ignoreCase = true) } }
                    .filter { tag == null || tag in it.tags }
                buildJsonObject {
                    put("total", found.size)
                    put("items", buildJsonArray { found.drop((page - 1) * limit).take(limit).forEach { add(it.listJson()) } })
                }
            }
            method == "GET" && path.startsWith("/api/articles/") -> {
                val section = path.removePrefix("/api/articles/")
                val limit = query["limit"]?.toIntOrNull() ?: if (section == "hot") 10 else 20
                val items = when (section) {
                    "hot" -> published.sortedByDescending { it.views }
                    "latest" -> published.sortedByDescending { it.date }
                    "random" -> published.shuffled()
                    else -> throw HttpError(404, "没有这个栏目")
                }.take(limit)
                buildJsonObject {
                    put("section", section)
                    put("count", items.size)
                    put("items", buildJsonArray { items.forEach { add(it.listJson()) } })
                }
            }
            method == "GET" && id != null && id.groupValues[1] == "article" -> {
                val article = article(id.groupValues[2].toInt())
                if (id.groupValues[3].isEmpty()) {
                    article.views++
                    article.detailJson("body", article.body)
                } else {
                    article.detailJson("summary", article.body.replace(Regex("<[^>]*>"), " ").trim())
                }
            }
            method == "GET" && id != null && id.groupValues[3].isEmpty() -> {
                val author = user(id.groupValues[2].toInt()) ?: throw HttpError(404, "作者不存在")
                val articles = published.filter { it.authorId == author.id }.sortedByDescending { it.date }
                buildJsonObject {
                    put("author", author.json())
                    put("stats", buildJsonObject { put("total_articles", articles.size) })
                    put("articles", buildJsonArray { articles.forEach { add(it.ownJson()) } })
                }
            }
            method == "GET" && path == "/api/comments" -> {
                val articleId = query["article_id"]?.toIntOrNull()
                buildJsonArray { data.comments.filter { it.articleId == articleId }.forEach { add(it.json()) } }
            }
            method == "POST" && path == "/api/like" -> {
                val article = article(body.int("article_id") ?: throw HttpError(400, "缺少文章编号"))
                val commentId = body.int("comment_id")
                if (commentId == null) article.likes++
                else (data.comments.find { it.id == commentId && it.articleId == article.id } ?: throw HttpError(404, "评论不存在")).likes++
                buildJsonObject { put("ok", true) }
            }
            method == "POST" && path == "/api/comment" -> {
                val article = article(body.int("article_id") ?: throw HttpError(400, "缺少文章编号"))
                val content = body.string("content")?.trim()
                if (content.isNullOrEmpty()) throw HttpError(400, "评论内容不能为空")
                val comment = Comment(
                    id = (data.comments.maxOfOrNull { it.id } ?: 0) + 1, articleId = article.id,
                    name = body.string("name")?.takeIf { it.isNotBlank() } ?: "游客", content = content,
                    time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                )
                data.comments += comment
                buildJsonObject { put("ok", true); put("id", comment.id) }
            }
            method == "POST" && path == "/api/login" -> {
                val username = body.string("username")
                val password = body.string("password")
                if (username.isNullOrBlank() || password.isNullOrEmpty()) throw HttpError(400, "请填写用户名和密码")
                val user = data.users.find { it.username == username && it.password == password }
                    ?: throw HttpError(401, "用户名或密码错误")
                session(user)
            }
            method == "POST" && path == "/api/register" -> {
                val username = body.string("username")
                val email = body.string("email")
                val password = body.string("password")
                if (username.isNullOrBlank() || email.isNullOrBlank() || password.isNullOrEmpty()) {
                    throw HttpError(400, "请填写用户名、邮箱和密码")
                }
                if (data.users.any { it.username == username }) throw HttpError(409, "用户名已被占用")
                val user = User((data.users.maxOfOrNull { it.id } ?: 0) + 1, username, password, email)
                data.users += user
                session(user)
            }
            method == "GET" && path == "/api/me" -> {
                val user = loggedIn(auth)
                val mine = data.articles.filter { it.authorId == user.id }.sortedByDescending { it.date }
                buildJsonObject {
                    put("user", user.json(private = true))
                    put("stats", buildJsonObject {
                        put("total", mine.size)
                        put("published", mine.count { it.status == "published" })
                        put("pending", mine.count { it.status == "pending" })
                    })
                    put("articles", buildJsonArray { mine.forEach { add(it.ownJson(withStatus = true)) } })
                }
            }
            method == "POST" && path == "/api/me/bio" -> {
                val user = loggedIn(auth)
                user.bio = body.string("bio") ?: throw HttpError(400, "缺少简介")
                buildJsonObject { put("ok", true); put("bio", user.bio) }
            }
            else -> throw HttpError(404, "接口不存在")
        }
    }

    private fun JsonObject.string(key: String) = this[key]?.jsonPrimitive?.contentOrNull
    private fun JsonObject.int(key: String) = this[key]?.jsonPrimitive?.intOrNull

    private fun user(id: Int) = data.users.find { it.id == id }
    private fun article(id: Int) = published.find { it.id == id } ?: throw HttpError(404, "文章不存在")

    private fun loggedIn(auth: String?): User =
        auth?.removePrefix("Bearer ")?.let { tokens[it] }?.let(::user) ?: throw HttpError(401, "请先登录")

    private fun session(user: User): JsonObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.id
        return buildJsonObject { put("token", token); put("user", user.json(private = true)) }
    }

    private fun Tag.json() = buildJsonObject { put("id", id); put("name", name) }

    private fun User.json(private: Boolean = false) = buildJsonObject {
        put("id", id)
        put("username", username)
        put("role", role)
        put("bio", bio)
        if (private) put("email", email)
    }

    private fun Comment.json() = buildJsonObject {
        put("id", id)
        put("name", name)
        put("content", content)
        put("time", time)
        put("likes", likes)
        userId?.let(::user)?.let { put("user", it.json()) }
    }

    private fun Article.tagsJson() = buildJsonArray { data.tags.filter { it.id in tags }.forEach { add(it.json()) } }
    private fun Article.commentCount() = data.comments.count { it.articleId == id }

    private fun Article.listJson() = buildJsonObject {
        put("id", id)
        put("title", title)
        put("filename", filename)
        put("date", date)
        put("views", views)
        put("author", user(authorId)?.username)
        put("author_id", authorId)
        put("url", "https://forum.example/xb/$filename")
        put("likes", likes)
        put("comments", commentCount())
        put("tags", tagsJson())
    }

    /** The detail and info pages differ only in carrying the body or a plain-text summary. */
    private fun Article.detailJson(textKey: String, text: String) = buildJsonObject {
        put("id", id)
        put("title", title)
        put("filename", filename)
        put("views", views)
        put("likes", likes)
        put("comments", commentCount())
        put("tags", tagsJson())
        put(textKey, text)
        put("date", date)
        user(authorId)?.let { put("author", it.json()) }
    }

    private fun Article.ownJson(withStatus: Boolean = false) = buildJsonObject {
        put("id", id)
        put("title", title)
        put("url", "https://forum.example/xb/$filename")
        put("views", views)
        put("date", date)
        if (withStatus) put("status", status)
    }
}

fun main(args: Array<String>) {
    val server = StubServer.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("Stand-in blog API server on ${server.url} (Ctrl+C stops it)")
}
