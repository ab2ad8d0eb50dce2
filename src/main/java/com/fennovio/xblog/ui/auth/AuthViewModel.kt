/*
 * Drives login and registration: each call launches in the view model's scope, publishes a loading
 * state and calls the repository. It then either saves the returned token and user through
 * SessionManager and flags success, or publishes the repository's error message.
 */
package com.fennovio.xblog.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennovio.xblog.AppGraph
import com.fennovio.xblog.data.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {
    private val _ui = MutableStateFlow(AuthUiState())
    val ui: StateFlow<AuthUiState> = _ui.asStateFlow()

    fun login(username: String, password: String) {
        viewModelScope.launch {
            // Replacing the whole state clears any earlier error or success flag while the request
            // runs.
            _ui.value = AuthUiState(loading = true)
            runCatching { AppGraph.repository.login(username.trim(), password) }
                .onSuccess {
                    // The session is saved before success is published, so this call has run by
                    // the time observers see success.
                    SessionManager.saveSession(it.token, it.user)
                    _ui.value = AuthUiState(loading = false, success = true)
                }
                .onFailure { _ui.value = AuthUiState(loading = false, error = AppGraph.repository.errorMessage(it)) }
        }
    }

    fun register(username: String, email: String, password: String) {
        viewModelScope.launch {
            _ui.value = AuthUiState(loading = true)
            // Only the username and email are trimmed; the password is passed unchanged.
            runCatching { AppGraph.repository.register(username.trim(), email.trim(), password) }
                .onSuccess {
                    SessionManager.saveSession(it.token, it.user)
                    _ui.value = AuthUiState(loading = false, success = true)
                }
                .onFailure { _ui.value = AuthUiState(loading = false, error = AppGraph.repository.errorMessage(it)) }
        }
    }
}
