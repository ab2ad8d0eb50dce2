/*
 * Defines the app's color palette and wraps content in MaterialTheme with a light or dark Material
 * 3 color scheme. The public color values feed the light scheme directly and stay usable by other
 * code, while the dark scheme uses mostly its own literals. FennovioTheme picks the scheme from
 * the themeMode string and falls back to the system setting.
 */
package com.fennovio.xblog.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ---- 颜色常量 ----
val Teal        = Color(0xFF0F7B6C)
val TealHover   = Color(0xFF0C6358)
val TealSoft    = Color(0xFFE6F2F0)
/**
 * Serves as primary in the dark scheme rather than the light one.
 */
val TealDark    = Color(0xFF6FD0C2)

val FluentBg       = Color(0xFFF9F8F6)
val FluentSurface  = Color(0xFFFFFFFF)
val FluentText     = Color(0xFF1F1D1A)
val FluentMuted    = Color(0xFF787570)
/**
 * Fills surfaceVariant, outline and outlineVariant in the light scheme.
 */
val FluentBorder   = Color(0xFFECEBE8)
/**
 * Light scheme error color; the dark scheme sets its own red literal instead.
 */
val DangerRed      = Color(0xFFD13438)
val WarningOrange  = Color(0xFFFF8C00)
val SuccessGreen   = Color(0xFF107C10)
val SecondaryGray  = Color(0xFF6C757D)

// ---- Material 3 亮色方案 ----
private val LightColors = lightColorScheme(
    primary              = Teal,
    onPrimary            = Color.White,
    primaryContainer     = TealSoft,
    onPrimaryContainer   = Color(0xFF063F39),

    secondary            = SecondaryGray,
    onSecondary          = Color.White,
    secondaryContainer   = Color(0xFFE9ECEE),
    onSecondaryContainer = Color(0xFF2C343A),

    background           = FluentBg,
    onBackground         = FluentText,
    surface              = FluentSurface,
    onSurface            = FluentText,
    surfaceVariant       = FluentBorder,
    onSurfaceVariant     = FluentMuted,

    error                = DangerRed,
    onError              = Color.White,

    outline              = FluentBorder,
    outlineVariant       = FluentBorder,
)

// ---- Material 3 暗色方案 ----
private val DarkColors = darkColorScheme(
    primary              = TealDark,
    onPrimary            = Color(0xFF0B3D36),
    primaryContainer     = Color(0xFF14574E),
    onPrimaryContainer   = Color(0xFFB9E8DF),

    secondary            = Color(0xFF9AA4AD),
    onSecondary          = Color(0xFF20282D),

    background           = Color(0xFF141716),
    onBackground         = Color(0xFFE4E1DC),
    surface              = Color(0xFF1B1F1E),
    onSurface            = Color(0xFFE4E1DC),
    surfaceVariant       = Color(0xFF2A2E2D),
    onSurfaceVariant     = Color(0xFF9A968F),

    error                = Color(0xFFE05C5F),
    onError              = Color.White,

    outline              = Color(0xFF3A3E3C),
)

/**
 * themeMode: "light" | "dark" | 其他值（如 "system"）跟随系统
 */
@Composable
fun FennovioTheme(
    themeMode: String? = "system",
    content: @Composable () -> Unit
) {
    // Only the exact strings "light" and "dark" force a mode; null, "system" or any other value,
    // including different casing, follows isSystemInDarkTheme(). For example, themeMode = "DARK"
    // gives the system result.
    val isDark = when (themeMode) {
        "light" -> false
        "dark"  -> true
        else    -> isSystemInDarkTheme()
    }

    // Typography() uses the Material 3 defaults, so the palette is the only customization applied
    // here.
    MaterialTheme(
        colorScheme = if (isDark) DarkColors else LightColors,
        typography = Typography(),
        content = content
    )
}
