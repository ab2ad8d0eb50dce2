/*
 * Checks the text the repository gives for each kind of failure, both by making real calls against
 * a MockWebServer and by passing exceptions to errorMessage directly.
 */
package com.fennovio.xblog

import com.fennovio.xblog.data.ApiClient
import com.fennovio.xblog.data.FennovioRepository
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.InetAddress
import java.net.SocketTimeoutException

/** FennovioRepository.errorMessage: what every screen shows when a call fails. */
@RunWith(RobolectricTestRunner::class)
class ErrorMessageTest {
    private fun messageFor(vararg answers: MockResponse, call: suspend FennovioRepository.() -> Unit): List<String> {
        val server = MockWebServer()
        answers.forEach(server::enqueue)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val repo = FennovioRepository(ApiClient.create(server.url("/").toString()))
        return try {
            answers.map { runBlocking { runCatching { repo.call() }.exceptionOrNull()?.let(repo::errorMessage) ?: "no error" } }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun httpErrorsPreferTheServersMessageThenThe401TextThenTheCode() {
        val answers = arrayOf(
            MockResponse().setResponseCode(401).setBody("""{"error":"用户名或密码错误"}"""),
            MockResponse().setResponseCode(401),
            MockResponse().setResponseCode(500).setBody("<html>oops</html>"),
            MockResponse().setResponseCode(404).setBody("""{"error":"  "}"""),
        )
        // The four answers show the order of preference: a non-blank JSON error wins, a 401
        // without one gets the login-expired text, and any other status falls back to its code, as
        // the 404 with a blank error shows.
        assertEquals(
            listOf("用户名或密码错误", "登录已过期，请重新登录", "请求失败（500）", "请求失败（404）"),
            messageFor(*answers) { login("a", "b") },
        )
    }

    @Test
    fun transportAndParseErrorsHaveTheirOwnTexts() {
        // A body of the wrong shape fails in decoding.
        assertEquals(listOf("数据解析出错，请稍后重试"), messageFor(MockResponse().setBody("""{"id":"x"}""")) { article(1) })

        // Starting and then shutting down the server leaves its port closed, so the connection is
        // refused.
        val closed = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0); shutdown() }
        val repo = FennovioRepository(ApiClient.create(closed.url("/").toString()))
        assertEquals("无法连接服务器，请检查网络", runBlocking { runCatching { repo.tags() }.exceptionOrNull()!!.let(repo::errorMessage) })

        // A SocketTimeoutException is an IOException, yet it keeps its own text, separate from the
        // general network text below.
        assertEquals("连接超时，请稍后重试", repo.errorMessage(SocketTimeoutException()))
        assertEquals("网络异常，请检查网络连接", repo.errorMessage(IOException("reset")))
        assertEquals("出错了：boom", repo.errorMessage(IllegalStateException("boom")))
        assertEquals("出错了：未知错误", repo.errorMessage(IllegalStateException()))
    }
}
