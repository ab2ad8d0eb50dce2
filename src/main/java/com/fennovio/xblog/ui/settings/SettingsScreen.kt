/*
 * Builds the settings screen as a lazy list of appearance, storage and about rows, followed by
 * server statistics once they have loaded. The theme mode is collected from a ThemeViewModel, and
 * choices go back through setTheme. A single effect on first composition measures the cache and
 * requests stats. Tapping the cache row opens a dialog whose confirm button clears the cache in a
 * coroutine, measures it again and then closes the dialog. SettingsHeader and SettingsRow give
 * every section the same title style and title/value row layout.
 */
package com.fennovio.xblog.ui.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fennovio.xblog.AppGraph
import com.fennovio.xblog.BuildConfig
import com.fennovio.xblog.data.ApiStats
import com.fennovio.xblog.util.CacheUtils
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen() {
    val vm: ThemeViewModel = viewModel()
    val themeMode by vm.themeMode.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null means the cache has not been measured yet, so the row shows "—" and the dialog shows "0
    // B" until the effect sets a number.
    var cacheSize by remember { mutableStateOf<Long?>(null) }
    var showClear by remember { mutableStateOf(false) }
    // The state object is kept as well as delegated because it is handed to SettingsStatsItem
    // below, and stats reads and writes that same state.
    val statsState = remember { mutableStateOf<ApiStats?>(null) }
    var stats by statsState

    // Load cache size and server stats once; a failed stats request leaves stats empty.
    LaunchedEffect(Unit) {
        cacheSize = CacheUtils.size(context)
        runCatching { stats = AppGraph.repository.stats() }
    }

    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsHeader("外观") }
        item {
            Column(Modifier.padding(horizontal = 16.dp)) {
                ThemeSelector(current = themeMode, onSelect = { vm.setTheme(it) })
            }
        }
        item { HorizontalDivider() }
        item { SettingsHeader("存储") }
        item {
            Box(Modifier.clickable { showClear = true }) {
                SettingsRow(
                    title = "清除缓存",
                    value = cacheSize?.let { CacheUtils.formatSize(it) } ?: "—",
                )
            }
        }
        item { SettingsHeader("关于") }
        item { SettingsRow("版本号", BuildConfig.VERSION_NAME) }
        item { SettingsRow("GitHub", "example-user/example-repo") }
        item { SettingsRow("Mathpix", "formulas.simpletex.cn") }
        item { SettingsRow("参考项目", "example-org/project") }
        item {
            // This item is always added but emits nothing while stats is null; once it loads, a
            // null userCount becomes an empty string through orEmpty.
            stats?.let { s ->
                SettingsHeader("服务器统计")
                SettingsRow("用户总数", s.userCount?.toString().orEmpty())
            }
        }
        // Reading stats here in composition adds the extra item only after the request succeeds,
        // and the result of SettingsStatsItem is invoked with the item scope as receiver.
        if (stats != null) item { SettingsStatsItem(statsState)(this) }
    }

    if (showClear) {
        AlertDialog(
            onDismissRequest = { showClear = false },
            title = { Text("确定清除缓存吗？") },
            text = {
                val sz = cacheSize?.let { CacheUtils.formatSize(it) } ?: "0 B"
                Text("将清除图片与网页缓存（$sz），不影响已登录状态。")
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The cache is cleared before it is measured so the row shows the size
                        // after clearing. The dialog closes only after both calls finish, so it
                        // stays open while the clear runs.
                        CacheUtils.clear(context)
                        cacheSize = CacheUtils.size(context)
                        showClear = false
                    }
                }) { Text("清除") }
            },
            dismissButton = { TextButton(onClick = { showClear = false }) { Text("取消") } },
        )
    }
}

@Composable
private fun SettingsHeader(title: String) {
    Text(
        text = title,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    )
}

@Composable
internal fun SettingsRow(title: String, value: String) {
    // Title on the left, value aligned to the right end of a full-width row.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the title all leftover width, which pushes the value text to the right
        // edge.
        Text(title, modifier = Modifier.weight(1f))
        Text(
            value,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
        )
    }
}
