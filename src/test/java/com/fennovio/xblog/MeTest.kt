/*
 * Covers the profile tab as a user meets it: login errors, a profile that survives a relaunch,
 * editing the bio, logging out and registering. Some tests log in through logIn to skip the form,
 * then check the screen, SessionManager and the server.
 */
package com.fennovio.xblog

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.fennovio.xblog.data.SessionManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeTest {
    @get:Rule(order = 0)
    val api = ApiRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Finds a field by its label and replaces its whole text, so a second call overwrites the
     * first.
     */
    private fun fillIn(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    @Test
    fun loginShowsTheServersMessageThenTheProfileWhichOutlivesARestart() {
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("登录后查看你的文章与签名").assertExists()
        // This tap opens the login form; the later tap on the same text submits it.
        rule.onNodeWithText("登录").performClick()
        fillIn("用户名", "fennovio")
        fillIn("密码", "wrong")
        rule.onNodeWithText("登录").performClick()
        // The server's 401 text is shown as it was sent.
        rule.waitForText("用户名或密码错误")
        fillIn("密码", "admin123")
        rule.onNodeWithText("登录").performClick()

        rule.waitForText("管理员")
        rule.waitForText("草稿：第二篇待审核文章")
        // The numbers match the total, published and pending counts the server reports for this
        // account.
        listOf("fennovio", "闲宝博客站长", "11", "10", "1", "我的文章").forEach { rule.onNodeWithText(it).assertExists() }

        // Closing the first activity and launching a new one shows the profile again without a new
        // login, so the session comes from storage.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("我的").performClick()
            rule.waitForText("管理员")
        }
    }

    @Test
    fun theBioIsSavedOnTheServerAndInTheSessionButNeverBlank() {
        logIn("xiaoming", "pass123")
        rule.onNodeWithText("我的").performClick()
        rule.waitForText("写点 Android 笔记")
        // This is the only clickable node without text, and it opens the bio editor. onNode fails
        // if more than one node matches.
        rule.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
        rule.onNode(hasSetTextAction()).performTextClearance()
        // An emptied bio cannot be saved.
        rule.onNodeWithText("保存").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("新的简介")
        rule.onNodeWithText("保存").performClick()
        rule.waitForText("新的简介")
        runBlocking {
            assertEquals("新的简介", SessionManager.userFlow.first()?.bio)
            // Reading the bio back through the repository with the stored token shows that the
            // server kept it too.
            assertEquals("新的简介", AppGraph.repository.me(SessionManager.token()).user?.bio)
        }
    }

    @Test
    fun logoutShowsThePromptAgainAndKeepsTheTheme() {
        logIn("xiaoming", "pass123")
        runBlocking { SessionManager.setTheme("dark") }
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("退出登录").performClick()
        rule.waitForText("登录后查看你的文章与签名")
        runBlocking {
            // Logging out leaves an empty token, while the theme set before it stays.
            assertEquals("", SessionManager.token())
            assertEquals("dark", SessionManager.themeFlow.first())
        }
    }

    @Test
    fun registeringATakenNameShowsWhyAndANewNameLogsIn() {
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("还没有账号？去 Register").performClick()
        fillIn("用户名", "fennovio")
        fillIn("邮箱", "me@forum.example")
        fillIn("密码", "secret")
        rule.onNodeWithText("注册").performClick()
        // The 409 text for a taken username is shown as the server sent it.
        rule.waitForText("用户名已被占用")
        fillIn("用户名", "newbie")
        rule.onNodeWithText("注册").performClick()
        rule.waitForText("newbie")
        // A new account has no articles, so the empty-list text shows.
        rule.waitForText("你还没写过文章，")
    }
}
