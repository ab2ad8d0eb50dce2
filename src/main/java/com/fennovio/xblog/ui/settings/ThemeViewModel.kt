/*
 * Exposes the theme mode string as a StateFlow that follows SessionManager's theme flow while the
 * view model lives, and forwards new choices back to SessionManager.
 */
package com.fennovio.xblog.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fennovio.xblog.data.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 设置页 / Settings :
 * 1. 从 SessionManager 读取与设置主题偏好
 * 2. 暴露 themeMode StateFlow
 */
class ThemeViewModel : ViewModel() {

    /**
     * Holds "system" only until SessionManager emits its first value.
     */
    private val _themeMode = MutableStateFlow<String>("system")
    val themeMode: StateFlow<String> = _themeMode.asStateFlow()

    init {
        viewModelScope.launch {
            SessionManager.themeFlow.collect { mode ->
                _themeMode.value = mode
            }
        }
    }

    fun setTheme(mode: String) {
        // Set right away so the UI reacts before the background save completes.
        _themeMode.value = mode
        viewModelScope.launch {
            SessionManager.setTheme(mode)
        }
    }
}
