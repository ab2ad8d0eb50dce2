/*
 * Holds what the UI tests share: ApiRule sets up the server the app talks to, the waits and
 * matchers find nodes by their text, and captureWindow reads pixels. ApiRule runs at order 0 so
 * the base URL property is in place before the compose rule launches MainActivity. Its proxy
 * records every request, so tests can read the paths afterwards.
 */
package com.fennovio.xblog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.fennovio.xblog.data.ApiClient
import com.fennovio.xblog.data.SessionManager
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Points the app at the stand-in API server from stubs/ (fresh data each test) through a
 * MockWebServer on 127.0.0.1 that passes each call on, except that the next call starting with
 * [failOnce] ("GET /api/author/") gets a 500 with a server message, and the next call starting with
 * [slowOnce] is passed on at once but answered a second late. It also clears the stored
 * session and theme, which outlive a test in the shared Robolectric sandbox. Rule order 0.
 */
class ApiRule : ExternalResource() {
    /**
     * These are volatile because the test thread sets them while MockWebServer's own threads read
     * and clear them.
     */
    @Volatile var failOnce: String? = null
    @Volatile var slowOnce: String? = null
    /**
     * Records each request. paths() takes them out with a zero timeout and stops at the first
     * null, so each request is returned only once.
     */
    val proxy = MockWebServer()
    private val client = OkHttpClient()
    private lateinit var stub: StubServer

    override fun before() {
        stub = StubServer.start()
        proxy.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val line = "${request.method} ${request.path}"
                // The prefix is matched against the method and the path with its query. It is then
                // cleared, so only one call is hit.
                if (failOnce?.let { line.startsWith(it) } == true) {
                    failOnce = null
                    return MockResponse().setResponseCode(500).setBody("""{"error":"服务器维护中"}""")
                }
                val slow = slowOnce?.let { line.startsWith(it) } == true
                if (slow) slowOnce = null
                // Only POST bodies are forwarded, because OkHttp refuses a body on a GET.
                val body = if (request.method == "POST") request.body.readByteArray().toRequestBody() else null
                // StubServer's url ends in a slash and request.path starts with one, so one slash
                // is trimmed to avoid doubling it.
                val call = Request.Builder().url(stub.url.trimEnd('/') + request.path).method(request.method!!, body)
                // The bearer token is copied so that calls such as /api/me see who is logged in.
                request.getHeader("Authorization")?.let { call.header("Authorization", it) }
                // The answer is fetched from the server at once, and only its status and body are
                // copied back. For a slow call, the headers are held back for one second.
                return client.newCall(call.build()).execute().use {
                    MockResponse().setResponseCode(it.code).setBody(it.body!!.string())
                        .apply { if (slow) setHeadersDelay(1, TimeUnit.SECONDS) }
                }
            }
        }
        proxy.start(InetAddress.getByName("127.0.0.1"), 0)
        // This property is set here, before the compose rule at order 1 launches MainActivity.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, proxy.url("/").toString())
        runBlocking { SessionManager.clearSession(); SessionManager.setTheme("system") }
    }

    /** The paths of the calls the app made so far, oldest first. */
    fun paths(): List<String> = generateSequence { proxy.takeRequest(0, TimeUnit.SECONDS)?.path }.toList()

    override fun after() {
        // Clearing the property and stopping both servers keeps one test's addresses from reaching
        // the next test.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
        proxy.shutdown()
        stub.stop()
    }
}

/** A list of article cards (each says how often it was read). */
val articleList = hasScrollToIndexAction() and hasAnyDescendant(hasText("阅读", substring = true))

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

/** From the home list, as a user: search for [query] and tap the article titled [title]. */
fun ComposeTestRule.openArticle(query: String, title: String) {
    waitForText("阅读", substring = true)
    onNode(hasSetTextAction()).performTextInput(query)
    // Exactly one card left means the search has narrowed to the article before its title is
    // tapped.
    waitUntil(10_000) { onAllNodesWithText("阅读", substring = true).fetchSemanticsNodes().size == 1 }
    onNodeWithText(title).performClick()
    // The comment section's text shows that the article page is open.
    waitForText("评论", substring = true)
}

/** Logs in through the app's repository and stores the session, as the login page does. */
fun logIn(username: String, password: String) = runBlocking {
    val session = AppGraph.repository.login(username, password)
    SessionManager.saveSession(session.token, session.user)
}

/** PixelCopy of the window (needs GraphicsMode NATIVE): Compose's captureToImage() never idles here. */
fun captureWindow(activity: Activity): Bitmap {
    val view = activity.window.decorView
    // The window must already be laid out, because a width or height of zero makes createBitmap
    // throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    PixelCopy.request(activity.window, Rect(0, 0, view.width, view.height), bitmap, {}, Handler(Looper.getMainLooper()))
    // PixelCopy works asynchronously through the main looper. Idling the looper here finishes the
    // copy, so the bitmap is filled when it is returned.
    shadowOf(Looper.getMainLooper()).idle()
    return bitmap
}
