/*
 * Checks the Discover tab against the seeded server: its three sections and their counts, that hot
 * and latest are fetched only once and then kept while random is fetched again on every visit, and
 * that a failed load shows the server's message with a retry.
 */
package com.fennovio.xblog

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    // Third most viewed, and older than the latest twenty.
    private val hot = "Android 深色模式适配笔记"

    @Test
    fun sectionsShowListsAndCountsKeepHotAndLatestAndReloadRandom() {
        rule.onNodeWithText("发现").performClick()
        rule.waitForText(hot)
        // Once all three sections have loaded, two of them count 20 and one counts 10, which
        // matches the StubServer's default limits of 10 for hot and 20 for the others.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("(20)").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText("(10)").assertExists()

        rule.onNodeWithText("最新").performClick()
        // The list keeps the first article it showed in view where the new section has it too.
        rule.onNode(articleList).performScrollToIndex(0)
        rule.waitForText("一周的效率工具清单")
        rule.onNodeWithText(hot).assertDoesNotExist()
        rule.onNodeWithText("热门").performClick()
        rule.waitForText(hot)
        // A loaded section has nothing more: the footer says so and loads nothing again.
        rule.onNode(articleList).performScrollToIndex(10)
        rule.waitForText("已经到底啦")
        rule.onNodeWithText("随机").performClick()
        rule.onNodeWithText("热门").performClick()
        rule.onNodeWithText("随机").performClick()
        // paths() drains the proxy's recorded requests, so each poll appends to this list rather
        // than replacing it.
        val paths = mutableListOf<String>()
        // Three random calls are expected: one when the tab first loads and one for each later
        // tap. The second visits to hot and latest add no calls.
        rule.waitUntil(10_000) { paths += api.paths(); paths.count { it.startsWith("/api/articles/random") } == 3 }
        assertEquals(1, paths.count { it.startsWith("/api/articles/hot") })
        assertEquals(1, paths.count { it.startsWith("/api/articles/latest") })
    }

    @Test
    fun aFailingServerShowsItsMessageWithARetry() {
        // Only the first hot request gets the 500, so the request made by the retry passes
        // through.
        api.failOnce = "GET /api/articles/hot"
        rule.onNodeWithText("发现").performClick()
        rule.waitForText("服务器维护中")
        rule.onNodeWithText("重试").performClick()
        rule.waitForText(hot)
    }
}
