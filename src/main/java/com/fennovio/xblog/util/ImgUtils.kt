/*
 * Rewrites the http scheme of img src values to https, keeping the captured tag text in front of
 * it.
 */
package com.fennovio.xblog.util

/** 正文图片处理 */
object ImgUtils {
    private val httpImg = Regex("(<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?)http://", RegexOption.IGNORE_CASE)

    /** Image addresses in the body switch from http:// to https://; links stay as they are. */
    fun httpsBody(html: String): String = httpImg.replace(html, "$1https://")
}
