/*
 * Measures and empties the app's cache directory on the IO dispatcher, and formats byte counts for
 * display.
 */
package com.fennovio.xblog.util

import android.content.Context
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 缓存（图片与网页）大小与清理：即应用的 cache 目录。 */
object CacheUtils {
    suspend fun size(context: Context): Long = withContext(Dispatchers.IO) {
        // Only files are counted; the directories themselves add nothing to the total.
        context.cacheDir.walkBottomUp().filter(File::isFile).sumOf(File::length)
    }

    /** Empties the cache folder and keeps the folder itself. */
    suspend fun clear(context: Context) {
        withContext(Dispatchers.IO) {
            // listFiles returns null when the folder cannot be read, and then nothing is deleted.
            context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    /** 0 gives "0 B", 1536 gives "1.5 KB", 3 MiB gives "3.0 MB". */
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = listOf("KB", "MB", "GB")
        var value = bytes / 1024.0
        var unit = 0
        // The loop stops at GB, so 5 TiB gives "5120.0 GB".
        while (value >= 1024 && unit < units.lastIndex) { value /= 1024; unit++ }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit])
    }
}
