/*
 * Checks that the app opens with its four tabs and fills the home list from the seeded server.
 */
package com.fennovio.xblog

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithFourTabsAndTheHomeList() {
        // Each tab is found by its label text, so each label must match exactly one node.
        listOf("首页", "发现", "我的", "设置").forEach { rule.onNodeWithText(it).assertExists() }
        // The newest article of the stand-in's seed data.
        rule.waitForText("一周的效率工具清单")
    }
}
