/*
 * Holds the screen state for one article in a single StateFlow, loading the article when created
 * and its comments once it arrives. Each action launches a coroutine in viewModelScope, calls
 * AppGraph.repository, and replaces the whole state with a copy, so observers see complete
 * snapshots. Comments are reloaded only after the article loads or a post succeeds.
 */
package com.fennovio.xblog.ui.article

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennovio.xblog.AppGraph
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ArticleViewModel(private val articleId: Int) : ViewModel() {

    private val _ui = MutableStateFlow(ArticleUiState())
    val ui: StateFlow<ArticleUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            runCatching { AppGraph.repository.article(articleId) }
                .onSuccess { detail ->
                    _ui.value = _ui.value.copy(detail = detail, loading = false)
                    // Runs only on success, so a failed article load leaves the comment list as it
                    // was.
                    loadComments()
                }
                .onFailure { e ->
                    _ui.value = _ui.value.copy(
                        loading = false,
                        error = AppGraph.repository.errorMessage(e),
                    )
                }
        }
    }

    fun loadComments() {
        viewModelScope.launch {
            // Failures write nothing, so the previous list stays and no error is shown.
            runCatching { AppGraph.repository.comments(articleId) }
                .onSuccess { list -> _ui.value = _ui.value.copy(comments = list) }
        }
    }

    fun toggleLike() {
        val current = _ui.value
        // Returns at once while a like request is in flight; liking is cleared on both outcomes so
        // later calls go through.
        if (current.liking) return
        viewModelScope.launch {
            _ui.value = current.copy(liking = true)
            runCatching { AppGraph.repository.like(articleId) }
                .onSuccess {
                    _ui.value = _ui.value.copy(liked = true, liking = false)
                }
                .onFailure {
                    _ui.value = _ui.value.copy(liking = false)
                }
        }
    }

    fun likeComment(commentId: Int) {
        val current = _ui.value
        // Each comment can be liked once per view model; repeat calls send nothing, also while the
        // first request is on its way.
        if (current.likedComments.contains(commentId)) return
        _ui.value = current.copy(likedComments = current.likedComments + commentId)
        viewModelScope.launch {
            runCatching { AppGraph.repository.like(articleId, commentId) }
            // The count goes up whatever the request's outcome.
            val latest = _ui.value
            val comments = latest.comments.map {
                if (it.id == commentId) it.copy(likes = it.likes + 1) else it
            }
            _ui.value = latest.copy(comments = comments)
        }
    }

    fun postComment(content: String, name: String?) {
        val trimmed = content.trim()
        // Whitespace-only input returns without touching state; the trimmed text is sent, and a
        // blank name goes as null.
        if (trimmed.isBlank()) return
        viewModelScope.launch {
            _ui.value = _ui.value.copy(posting = true, postError = null)
            runCatching {
                AppGraph.repository.addComment(articleId, trimmed, name?.ifBlank { null })
            }.onSuccess {
                _ui.value = _ui.value.copy(posting = false)
                loadComments()
            }.onFailure { e ->
                _ui.value = _ui.value.copy(posting = false, postError = AppGraph.repository.errorMessage(e))
            }
        }
    }
}
