/*
 * Fetches one author by id as soon as the view model is built and exposes the result as an
 * AuthorUiState flow; load can be called again to retry.
 */
package com.fennovio.xblog.ui.author

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennovio.xblog.AppGraph
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthorViewModel(
    private val authorId: Int,
) : ViewModel() {
    private val _ui = MutableStateFlow(AuthorUiState())
    val ui: StateFlow<AuthorUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Each call resets to a loading state, dropping any earlier response or error.
            _ui.value = AuthorUiState(loading = true)
            runCatching { AppGraph.repository.author(authorId) }
                .onSuccess { _ui.value = AuthorUiState(loading = false, response = it) }
                .onFailure { _ui.value = AuthorUiState(loading = false, error = AppGraph.repository.errorMessage(it)) }
        }
    }
}
