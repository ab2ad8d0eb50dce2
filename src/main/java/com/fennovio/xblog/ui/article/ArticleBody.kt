/*
 * Shows an article's HTML body in a WebView embedded in Compose, sized to the page's content
 * height so the view does not scroll by itself. ArticleBody wraps the HTML once per html/dark pair
 * and loads it with a fixed base URL. It then measures the document height by script, on page
 * finish and again after a delay. wrapHtml and cleanBody build that document, adding theme CSS and
 * removing a site link before the body is inserted.
 */
package com.fennovio.xblog.ui.article

import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.fennovio.xblog.util.ImgUtils

/**
 * 正文 WebView：加载包装后的 HTML，并按页面内容高度自适应。
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun ArticleBody(html: String, dark: Boolean, modifier: Modifier = Modifier) {
    // Starts at 0 dp, so the view has no height until a measurement succeeds. Each write from
    // measure triggers recomposition with the new height.
    var heightDp by remember { mutableStateOf(0.dp) }
    // Rebuilt only when html or dark changes, which keeps the string stable across other
    // recompositions.
    val wrapped = remember(html, dark) { wrapHtml(html, dark) }
    // Holds the last string given to the WebView, so update reloads only when the wrapped HTML
    // actually changes.
    var appliedHtml by remember { mutableStateOf<String?>(null) }

    // 读取页面内容高度并写回 heightDp
    fun measure(view: WebView?) {
        // The callback gets a JSON-encoded result, for example "1240". Quotes are trimmed and 1240
        // becomes 1240.dp; "null", non-numeric or zero results leave the height unchanged.
        view?.evaluateJavascript("(function(){var b=document.body,d=document.documentElement;return Math.max(b.scrollHeight,d.scrollHeight);})()") { r ->
            r.trim('"').toIntOrNull()?.takeIf { it > 0 }?.let { heightDp = it.dp }
        }
    }

    AndroidView(
        modifier = modifier.fillMaxWidth().height(heightDp),
        factory = { context ->
            WebView(context).apply {
                setBackgroundColor(Color.TRANSPARENT)
                isVerticalScrollBarEnabled = false
                // Needed for evaluateJavascript in measure. The wrapped page's own meta tag sets
                // script-src 'none'.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = false
                settings.loadWithOverviewMode = true
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        measure(view)
                    }
                }
                // Recorded before the first load, so the update call that follows factory sees no
                // change and does not load a second time.
                appliedHtml = wrapped
                // baseUrl 带尾斜杠，相对图片 URL 才能补全到站点根路径
                loadDataWithBaseURL("https://forum.example/", wrapped, "text/html", "utf-8", null)
                // 延迟再重算一次高度兜底
                postDelayed({ measure(this) }, 1500)
            }
        },
        update = { view -> if (appliedHtml != wrapped) { appliedHtml = wrapped; view.loadDataWithBaseURL("https://forum.example/", wrapped, "text/html", "utf-8", null) } },
    )
}

/**
 * darkCss comes last in the style block, so equal-specificity rules override earlier ones; in dark
 * mode the body color #D8D5D0 replaces #1F1D1A.
 */
private fun wrapHtml(body: String, dark: Boolean): String {
    val darkCss = if (dark) "html,body{background:transparent;color:#D8D5D0}a{color:#6FD0C2}pre,code{background:#232725;color:#D8D5D0}" else "html,body{background:transparent}"
    return "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">" +
        "<style>body{font-size:17px;line-height:1.75;padding:16px 20px 24px;margin:0;color:#1F1D1A;font-family:-apple-system,'PingFang SC','HarmonyOS Sans','Noto Sans CJK SC',sans-serif}img{max-width:100%;height:auto;border-radius:8px;margin:10px 0;display:block}figure{margin:0;text-align:center}p{margin:14px 0}a{color:#0F7B6C}pre,code{white-space:pre-wrap;word-break:break-all;background:#EFEDE9;border-radius:6px;padding:2px 6px}table{max-width:100%;border-collapse:collapse}td,th{border:1px solid #DDD;padding:6px}$darkCss</style>" +
        "</head><body>${cleanBody(ImgUtils.httpsBody(body))}</body></html>"
}

// 去掉指向站点首页的「返回」链接和多余的 </div>
private fun cleanBody(body: String): String = body
    .trim()
    .replace(Regex("<a\\s+[^>]*href=\"https://forum\\.example\"[^>]*>\\s*返回\\s*</a>"), "")
    .replace("</div>", "")
