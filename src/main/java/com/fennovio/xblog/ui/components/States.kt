/*
 * Shared full-size placeholders that screens swap in for their content: a centred spinner while
 * loading, an error message with a retry button, and a muted line for an empty list.
 */
package com.fennovio.xblog.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** 居中的加载圈 */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    // fillMaxSize is chained after the caller's modifier, so the box fills whatever space it is
    // given.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** 错误文案 + 重试按钮 */
@Composable
fun ErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, then the fill and padding. spacedBy with CenterVertically
    // keeps the message and the button together in the middle.
    Column(
        modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
        // Retry only calls back, and reloading is left to the caller.
        OutlinedButton(onClick = onRetry) { Text("重试") }
    }
}

/** 空列表提示 */
@Composable
fun EmptyState(text: String) {
    // This one takes no modifier, so it always fills and pads the same way.
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
