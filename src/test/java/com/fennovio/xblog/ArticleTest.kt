/*
 * Robolectric UI tests of the article page, run with ApiRule in place. They open an article and
 * check what appears on screen, the HTML loaded into the WebView and the share intent. Through
 * AppGraph.repository they also check what the server ends up holding for likes and comments.
 */
package com.fennovio.xblog

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    /**
     * Order 0 makes ApiRule the outer rule, so it is set up before the activity launches.
     */
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val title = "Compose 入门：从零写一个列表"

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    @Test
    fun articleShowsItsPartsLikesSharesAndLeadsToItsAuthorAndBack() {
        rule.openArticle("入门", title)
        rule.waitForText("写得很清楚，收藏了。")
        rule.onNodeWithText("2026-01-09 · 3402 阅读").assertExists()
        rule.onNodeWithText("#Android").assertExists()
        // The Robolectric shadow records the HTML last passed to loadDataWithBaseURL. The test
        // uses it to check the body paragraph and an https image source.
        val page = shadowOf(findWebView(rule.activity.window.decorView)!!).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("<p>$title 的正文。</p>") && page.contains("src=\"https://img.forum.example/compose.png\""))

        rule.onNodeWithText("3").performClick()
        // A second tap while the first like is on its way sends nothing.
        api.slowOnce = "POST /api/like"
        // Two quick taps while the like request is slowed.
        rule.onAllNodesWithContentDescription("赞").onFirst().performClick()
        rule.onAllNodesWithContentDescription("赞").onFirst().performClick()
        rule.waitForText("3 赞")
        // A third tap after the count has settled must leave "3 赞" on screen.
        rule.onAllNodesWithContentDescription("赞").onFirst().performClick()
        rule.waitForIdle()
        rule.onNodeWithText("3 赞").assertExists()
        // Polls the repository for up to ten seconds, because the server's count can settle after
        // the screen does; runBlocking bridges to the suspend calls. It then checks that the first
        // comment's likes read 3.
        rule.waitUntil(10_000) { runBlocking { AppGraph.repository.article(1).likes } == 4 }
        assertEquals(3, runBlocking { AppGraph.repository.comments(1).first().likes })

        rule.onNodeWithText("分享").performClick()
        // Sharing goes out as a chooser that wraps the real send intent. That intent's text is the
        // title, the author line and the link, on three lines.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(
            "$title\nxiaoming 发布于示例站\nhttps://share.example/xb/post-1",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT),
        )

        rule.onAllNodesWithText("xiaoming").onFirst().performClick()
        rule.waitForText("全部文章")
        // System back from the author page returns to the article, and the article's own back
        // button then returns to the home tab.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("写得很清楚，收藏了。")
        rule.onNodeWithContentDescription("返回").performClick()
        rule.waitForText("首页")
    }

    @Test
    fun commentsCarryTheGuestOrUserNameAndAFailedSendShowsWhy() {
        rule.openArticle("入门", title)
        // With nothing typed yet, the send button starts disabled.
        rule.onNodeWithContentDescription("发送").assertIsNotEnabled()

        // Sets a guest name through the 游客 dialog before the first comment is sent.
        rule.onNodeWithText("游客").performClick()
        rule.onNodeWithText("留空则显示为「游客」").performTextInput("小林")
        rule.onNodeWithText("确定").performClick()
        rule.onNodeWithText("说点什么…").performTextInput("写得真好")
        rule.onNodeWithContentDescription("发送").performClick()
        rule.waitForText("写得真好")

        // failOnce makes the next comment post fail, and the server's message must then appear on
        // screen.
        api.failOnce = "POST /api/comment"
        rule.onNodeWithText("说点什么…").performTextInput("发不出去")
        rule.onNodeWithContentDescription("发送").performClick()
        rule.waitForText("服务器维护中")

        // After logging in, the next comment must carry the account name instead of the guest
        // name.
        logIn("lihua", "pass456")
        rule.waitForText("lihua")
        rule.onNodeWithText("说点什么…").performTextInput("登录后再评")
        rule.onNodeWithContentDescription("发送").performClick()
        rule.waitForText("评论 4")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("登录后再评"))
        val names = runBlocking { AppGraph.repository.comments(1) }.associate { it.content to it.name }
        // filterKeys keeps only the three test texts. The failed comment must therefore be absent
        // from the server, and each sent comment must carry the right name.
        assertEquals(mapOf("写得真好" to "小林", "登录后再评" to "lihua"), names.filterKeys { it in setOf("写得真好", "登录后再评", "发不出去") })
    }
}
