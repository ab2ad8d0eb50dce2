/*
 * Shows a tag's name as plain text with a leading #.
 */
package com.fennovio.xblog.ui.article

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.fennovio.xblog.data.Tag

@Composable
internal fun TagChipLabel(tag: Tag) {
    Text("#${tag.name}")
}
