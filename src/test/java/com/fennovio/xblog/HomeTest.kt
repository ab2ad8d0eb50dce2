/*
 * Drives the home list against the seeded server: search, tag filter, paging to the end, ignoring
 * answers for a list that is no longer shown, and retrying after a failed load.
 */
package com.fennovio.xblog

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val newest = "一周的效率工具清单"
    private val oldest = "Compose 入门：从零写一个列表"

    @Test
    fun searchShowsOnlyMatchingTitles() {
        rule.waitForText(newest)
        // The query is lower case while the titles start with "Compose", so the match has to
        // ignore case.
        rule.onNode(hasSetTextAction()).performTextInput("compose")
        rule.waitForNoText(newest)
        rule.waitForText(oldest)
        rule.onNodeWithText("Compose 动画基础").assertExists()
        rule.onNodeWithText("已经到底啦").assertExists()
    }

    @Test
    fun aTagShowsThatTagsArticles() {
        rule.waitForText(newest)
        rule.onNodeWithText("设计").performClick()
        rule.waitForNoText(newest)
        rule.waitForText("ViewModel 的生命周期")
    }

    @Test
    fun theEndOfTheListBringsTheNextPageOnceAndStops() {
        rule.waitForText(newest)
        val list = rule.onNode(articleList)
        // Scrolling past the items of the first page asks for the next page.
        list.performScrollToIndex(20)
        rule.waitForText("随笔：读书、跑步与写作")
        list.performScrollToIndex(30)
        rule.waitForText("已经到底啦")
        // The oldest article appears only once, so page 2 was not added twice.
        assertEquals(1, rule.onAllNodesWithText(oldest).fetchSemanticsNodes().size)
        // 30 articles: page 1 and page 2, and no third request.
        assertEquals(listOf("page=1", "page=2"), api.paths().filter { it.startsWith("/api/articles?") }.map { it.substringAfter('?').substringBefore('&') })
    }

    @Test
    fun aLateAnswerNeverReplacesTheListOfTheTagPickedSince() {
        rule.waitForText(newest)
        // A next page still on its way when another tag is picked.
        api.slowOnce = "GET /api/articles?page=2"
        rule.onNode(articleList).performScrollToIndex(20)
        rule.onNodeWithText("设计").performClick()
        rule.waitForText("ViewModel 的生命周期")
        // Two seconds outlast the one-second delay, so the late page has arrived by now.
        Thread.sleep(2_000)
        rule.onNode(articleList).performScrollToIndex(0)
        // The home list's newest article must not appear in the tag's list.
        rule.onNodeWithText(newest).assertDoesNotExist()
        // A first tag's list still on its way when a second tag is picked.
        api.slowOnce = "GET /api/articles?page=1"
        rule.onNodeWithText("Kotlin").performClick()
        rule.onNodeWithText("工具").performClick()
        rule.waitForText("旅行手记：海边小城")
        Thread.sleep(2_000)
        rule.waitForIdle()
        // The delayed Kotlin list, which holds this title, must not replace the list for the tag
        // picked after it.
        rule.onNodeWithText("雨天随笔").assertDoesNotExist()
        rule.onNodeWithText("旅行手记：海边小城").assertExists()
    }

    @Test
    fun aFailingServerShowsItsMessageWithARetry() {
        rule.waitForText(newest)
        // The trailing "?" matches only list requests that carry a query, not /api/articles/hot or
        // the other sections.
        api.failOnce = "GET /api/articles?"
        rule.onNodeWithText("Kotlin").performClick()
        rule.waitForText("服务器维护中")
        rule.onNodeWithText("重试").performClick()
        rule.waitForText("雨天随笔")
    }
}
