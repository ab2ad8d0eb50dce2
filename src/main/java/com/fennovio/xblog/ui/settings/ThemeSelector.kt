/*
 * A row of three chips for the theme setting. It holds no state itself: it marks the chip equal to
 * current and reports the chosen key.
 */
package com.fennovio.xblog.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * In each pair, the first value is the stored setting and the second is its label.
 */
private val themeModes = listOf("light" to "浅色", "dark" to "深色", "system" to "跟随系统")

/** 主题选择：浅色、深色、跟随系统，当前项选中 */
@Composable
internal fun ThemeSelector(current: String, onSelect: (String) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        themeModes.forEach { (mode, label) ->
            FilterChip(selected = current == mode, onClick = { onSelect(mode) }, label = { Text(label) })
        }
    }
}
