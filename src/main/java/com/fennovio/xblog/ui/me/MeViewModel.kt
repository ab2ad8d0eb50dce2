/*
 * Keeps a MeUiState flow in step with the session: each non-null user emitted by SessionManager
 * marks the state logged in and triggers loadMe, while null resets every field to defaults. loadMe
 * and updateBio call the repository with the session token and fold results or error text back
 * into the state through copy.
 */
package com.fennovio.xblog.ui.me

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennovio.xblog.AppGraph
import com.fennovio.xblog.data.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MeViewModel : ViewModel() {
    private val _ui = MutableStateFlow(MeUiState())
    val ui: StateFlow<MeUiState> = _ui.asStateFlow()

    init {
        viewModelScope.launch {
            SessionManager.userFlow.collect { user ->
                if (user != null) {
                    _ui.value = _ui.value.copy(user = user, loggedIn = true)
                    loadMe()
                } else {
                    _ui.value = MeUiState()
                }
            }
        }
    }

    fun loadMe() {
        viewModelScope.launch {
            val token = SessionManager.token()
            // Without a token no request is made, and loading and error keep their previous
            // values.
            if (token.isBlank()) return@launch
            _ui.value = _ui.value.copy(loading = true, error = null)
            runCatching { AppGraph.repository.me(token) }
                .onSuccess {
                    _ui.value = _ui.value.copy(
                        loading = false,
                        user = it.user ?: _ui.value.user,
                        articles = it.articles,
                        stats = it.stats
                    )
                }
                .onFailure { _ui.value = _ui.value.copy(loading = false, error = AppGraph.repository.errorMessage(it)) }
        }
    }

    fun updateBio(bio: String) {
        if (bio.isBlank()) return
        viewModelScope.launch {
            _ui.value = _ui.value.copy(savingBio = true)
            // The session's bio changes only if the repository call returns without throwing;
            // either way savingBio is cleared afterwards.
            runCatching {
                AppGraph.repository.updateBio(SessionManager.token(), bio.trim())
                SessionManager.updateBio(bio.trim())
            }
            _ui.value = _ui.value.copy(savingBio = false)
        }
    }

    fun logout() {
        viewModelScope.launch {
            SessionManager.clearSession()
            _ui.value = MeUiState()
        }
    }
}
