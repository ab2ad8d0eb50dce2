/*
 * Checks the settings tab: the dark theme painting the window and surviving a relaunch, the cache
 * row with its confirm dialog, and the version and server statistics.
 */
package com.fennovio.xblog

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * 0xFF141716 is too large for an Int, so Kotlin reads it as a Long. toInt keeps the same 32
     * bits, which compare with an ARGB pixel.
     */
    private val darkBackground = 0xFF141716.toInt()

    @Test
    fun darkTurnsTheWholeAppDarkAndStaysAfterARestart() {
        rule.onNodeWithText("设置").performClick()
        rule.onNodeWithText("深色").performClick()
        // The corner pixel is read as the background colour, and the wait gives the theme change
        // time to be drawn.
        rule.waitUntil(10_000) { captureWindow(rule.activity).getPixel(1, 1) == darkBackground }
        rule.onNodeWithText("首页").performClick()
        rule.waitForText("搜索文章")
        assertEquals(darkBackground, captureWindow(rule.activity).getPixel(1, 1))

        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitForText("搜索文章")
            scenario.onActivity { assertEquals(darkBackground, captureWindow(it).getPixel(1, 1)) }
        }
    }

    @Test
    fun theCacheRowAsksBeforeClearing() {
        // 2048 bytes show as "2.0 KB", and clearing the cache must delete this file itself.
        val cached = File(rule.activity.cacheDir, "page.html").apply { writeBytes(ByteArray(2048)) }
        rule.onNodeWithText("设置").performClick()
        rule.waitForText("2.0 KB")
        rule.onNodeWithText("清除缓存").performClick()
        // Cancelling the dialog keeps both the files and the shown size.
        rule.onNodeWithText("取消").performClick()
        rule.onNodeWithText("2.0 KB").assertExists()
        rule.onNodeWithText("清除缓存").performClick()
        rule.onNodeWithText("清除").performClick()
        rule.waitForText("0 B")
        assertFalse(cached.exists())
    }

    @Test
    fun versionAndServerStatistics() {
        rule.onNodeWithText("设置").performClick()
        rule.onNodeWithText(BuildConfig.VERSION_NAME).assertExists()
        rule.waitForText("服务器统计")
        // 3 is the user count and 30 the published article count that the server reports, and "v1"
        // comes from its api_version of "1".
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("30 篇 · API v1").assertExists()
    }
}
