/*
 * Robolectric UI tests of the author page, reached from the first article's author name. They
 * cover the card, the article list and opening an article from it, and recovery from one failed
 * author fetch through 重试.
 */
package com.fennovio.xblog

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthorTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openAuthorOfFirstArticle() {
        rule.openArticle("入门", "Compose 入门：从零写一个列表")
        rule.onAllNodesWithText("xiaoming").onFirst().performClick()
    }

    @Test
    fun authorPageShowsTheCardAndArticlesAndOpensOne() {
        openAuthorOfFirstArticle()
        rule.waitForText("全部文章")
        // The 10 comes from the article count in the author's stats, as AuthorCard formats it.
        rule.onNodeWithText("作者 · 10 篇文章").assertExists()
        rule.onNodeWithText("写点 Android 笔记").assertExists()
        // Rows in the author list show their date and view count before the article is opened.
        rule.onNodeWithText("2026-06-20 · 43 阅读").assertExists()
        rule.onNodeWithText("ViewModel 的生命周期").performClick()
        // The article page, whose fetch counted one more view.
        rule.waitForText("2026-06-20 · 44 阅读")
    }

    @Test
    fun aFailingAuthorFetchShowsTheServersMessageWithARetry() {
        // The first author request fails and shows the server's message; the retry must then load
        // the page.
        api.failOnce = "GET /api/author/"
        openAuthorOfFirstArticle()
        rule.waitForText("服务器维护中")
        rule.onNodeWithText("重试").performClick()
        rule.waitForText("全部文章")
    }
}
