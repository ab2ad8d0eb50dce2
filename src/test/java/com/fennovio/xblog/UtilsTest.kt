/*
 * Checks the util helpers without any UI: date and view-count texts, rewriting image addresses to
 * https, and measuring and clearing the cache folder.
 */
package com.fennovio.xblog

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.fennovio.xblog.util.CacheUtils
import com.fennovio.xblog.util.DateUtils
import com.fennovio.xblog.util.ImgUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun dateTimeAndCountTexts() {
        assertEquals("2026-07-15", DateUtils.formatDate("2026-07-15 10:30:00"))
        // A space and an ISO 'T' separator give the same date.
        assertEquals("2026-07-15", DateUtils.formatDate("2026-07-15T10:30:00Z"))
        assertEquals("", DateUtils.formatDate(null))
        // formatTime keeps hours and minutes and drops the seconds.
        assertEquals("2026-07-15 10:30", DateUtils.formatTime("2026-07-15T10:30:45Z"))
        assertEquals("9999", DateUtils.viewsText(9999))
        assertEquals("1万", DateUtils.viewsText(10_000))
        // From 10 000 views the count is shown in 万 with one decimal. 12 823 gives 1.2823, shown
        // as 1.3, while exactly 10 000 drops the ".0".
        assertEquals("1.3万", DateUtils.viewsText(12_823))
    }

    @Test
    fun httpsBodyChangesImageAddressesOnly() {
        val html = """<p><img class="a" src="http://img.example/1.png"><img src='HTTP://img.example/2.png'>""" +
            """<a href="http://forum.example/x">x</a><img src="https://img.example/3.png"></p>"""
        // Only img src values change. The upper-case HTTP and the single-quoted address become
        // https, the link keeps http, and the https image is left as it is.
        assertEquals(
            """<p><img class="a" src="https://img.example/1.png"><img src='https://img.example/2.png'>""" +
                """<a href="http://forum.example/x">x</a><img src="https://img.example/3.png"></p>""",
            ImgUtils.httpsBody(html),
        )
    }

    @Test
    fun cacheSizeCountsNestedFilesAndClearEmptiesTheFolder() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        File(context.cacheDir, "img").mkdirs()
        File(context.cacheDir, "img/a.png").writeBytes(ByteArray(1024))
        File(context.cacheDir, "page.html").writeBytes(ByteArray(512))
        // The size adds up nested files: 1024 bytes in img plus 512 at the top gives 1536, shown
        // as 1.5 KB.
        assertEquals(1536L, CacheUtils.size(context))
        assertEquals("1.5 KB", CacheUtils.formatSize(CacheUtils.size(context)))
        CacheUtils.clear(context)
        // Clearing empties the folder but keeps the folder itself.
        assertTrue(context.cacheDir.isDirectory)
        assertEquals("0 B", CacheUtils.formatSize(CacheUtils.size(context)))
        assertEquals("3.0 MB", CacheUtils.formatSize(3L * 1024 * 1024))
        // Below 1024 the size stays in bytes.
        assertEquals("1023 B", CacheUtils.formatSize(1023))
    }
}
