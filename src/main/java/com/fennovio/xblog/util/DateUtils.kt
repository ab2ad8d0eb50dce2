package com.fennovio.xblog.util

import java.util.Locale

/** 日期与计数的显示文案 */
object DateUtils {
    /** "2026-07-15 10:30:00" or "2026-07-15T10:30:00Z" gives "2026-07-15"; null gives "". */
    fun formatDate(date: String?): String = date?.trim()?.take(10).orEmpty()

    /** Date and minutes without seconds: "2026-07-15T10:30:45Z" gives "2026-07-15 10:30". */
    fun formatTime(time: String): String = time.trim().replace('T', ' ').take(16)

    /** Counts from ten thousand on read in 万 with one decimal: 12345 gives "1.2万". */
    fun viewsText(views: Int): String =
        if (views < 10_000) views.toString()
        else String.format(Locale.ROOT, "%.1f万", views / 10_000.0).replace(".0万", "万")
}
