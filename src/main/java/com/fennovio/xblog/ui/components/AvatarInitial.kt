/*
 * Draws a filled circle of the given size in the primary colour, with the name's first character
 * upper-cased and centred in onPrimary.
 */
package com.fennovio.xblog.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/** 圆形头像：取名字的第一个字 */
@Composable
fun AvatarInitial(name: String, size: Dp, textStyle: TextStyle) {
    Box(
        Modifier.size(size).background(MaterialTheme.colorScheme.primary, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Upper-casing changes only characters that have a case, so a Chinese first character
        // stays as it is.
        Text(name.take(1).uppercase(), style = textStyle, color = MaterialTheme.colorScheme.onPrimary)
    }
}
