/*
 * Runs the real app once under Robolectric, outside the test suite. main passes LaunchApp to
 * JUnitCore, which starts StubServer, launches MainActivity against it and waits for the home
 * list. It then prints every text on screen and saves a screenshot.
 */
package com.fennovio.xblog

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import com.fennovio.xblog.data.ApiClient
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app for a person: Robolectric is its host, so main() hands LaunchApp to JUnitCore.
 * Run with: mvn -q test-compile exec:exec@run-app
 */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        // Failures are printed as stack traces, and the exit status is 0 only when LaunchApp
        // passed.
        result.failures.forEach { System.err.println(it.trace) }
        println("RunApp: ${if (result.wasSuccessful()) "ok" else "FAILED"}")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The real Application and MainActivity, with the stand-in API server from stubs/ on 127.0.0.1;
 * not one of the tests. It prints the texts on screen and writes target/screenshots/app.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {
    /**
     * Field initialisers run before JUnit applies the rule, so the base URL property is set before
     * MainActivity starts.
     */
    private val stub = StubServer.start().also { System.setProperty(ApiClient.BASE_URL_PROPERTY, it.url) }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        // Article cards carry a text containing 阅读, so this waits for the first article to load.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("阅读", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Collects the Text of a node and then of its children, depth first, from the unmerged
        // tree so that every label is printed on its own.
        fun texts(node: SemanticsNode): List<String> =
            listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")) + node.children.flatMap(::texts)
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
        val bitmap = captureWindow(rule.activity)
        val out = File("target/screenshots/app.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality argument of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("RunApp: screenshot ${out.absolutePath}")
        // This line is reached only when every step above succeeded.
        stub.stop()
    }
}
