/*
 * Keeps the home screen's tags and paged article list in one HomeUiState, exposed as a read-only
 * StateFlow. Construction fetches the tags and the first page. Search text, tag choice and refresh
 * restart from page one, while loadMore appends the next page. A single loadJob is shared, so a
 * new list load cancels any list or page request still running.
 */
package com.fennovio.xblog.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennovio.xblog.AppGraph
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val _ui = MutableStateFlow(HomeUiState())
    val ui: StateFlow<HomeUiState> = _ui.asStateFlow()

    private var searchJob: Job? = null
    private var loadJob: Job? = null

    init {
        loadTags()
        loadArticles(reset = true)
    }

    private fun loadTags() {
        viewModelScope.launch {
            // A failed tag fetch is dropped silently, and the tag list stays as it was.
            runCatching { AppGraph.repository.tags() }
                .onSuccess { tags -> _ui.value = _ui.value.copy(tags = tags) }
        }
    }

    fun onSearch(q: String) {
        _ui.value = _ui.value.copy(query = q)
        // Each keystroke restarts the 400 ms wait, so only the last query in that window triggers
        // a reload, while the query in state updates at once.
        searchJob?.cancel()
        // Debounce typing before reloading the list
        searchJob = viewModelScope.launch {
            delay(400)
            loadArticles(reset = true)
        }
    }

    fun onSelectTag(tag: Int?) {
        _ui.value = _ui.value.copy(selectedTag = tag)
        loadArticles(reset = true)
    }

    fun refresh() = loadArticles(reset = true)

    fun loadMore() {
        val s = _ui.value
        // Skips while a reset or a page load is running, or after the last page, so the same page
        // is never requested twice at once.
        if (s.loading || s.loadingMore || s.endReached) return
        _ui.value = s.copy(loadingMore = true)
        loadJob = viewModelScope.launch {
            runCatching {
                AppGraph.repository.articles(
                    page = s.page + 1,
                    q = s.query,
                    tag = s.selectedTag,
                )
            }.onSuccess { resp ->
                val merged = (s.articles + resp.items).distinctBy { it.id }
                // Merges onto the snapshot taken at the start and drops repeated ids. With total
                // 45 and 40 merged items paging continues, and an empty page always ends it.
                _ui.value = _ui.value.copy(
                    articles = merged,
                    loadingMore = false,
                    total = resp.total,
                    page = s.page + 1,
                    endReached = resp.items.isEmpty() || merged.size >= resp.total,
                )
            }.onFailure {
                // Page is not advanced on failure, so the next loadMore retries the same page. A
                // cancelled request ends here and leaves the state to the load that cancelled it.
                ensureActive()
                _ui.value = _ui.value.copy(loadingMore = false, error = AppGraph.repository.errorMessage(it))
            }
        }
    }

    private fun loadArticles(reset: Boolean) {
        if (reset) {
            // Clearing the list and setting page 1 first lets the screen show an empty loading
            // state. loadingMore is cleared because the page request is cancelled below.
            _ui.value = _ui.value.copy(loading = true, loadingMore = false, error = null, page = 1, endReached = false, articles = emptyList())
        }
        val s = _ui.value
        // Cancels the list or page request still on its way, so its late answer can't replace
        // this one's.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            runCatching {
                AppGraph.repository.articles(
                    page = 1,
                    q = s.query,
                    tag = s.selectedTag,
                )
            }.onSuccess { resp ->
                _ui.value = _ui.value.copy(
                    loading = false,
                    articles = resp.items,
                    total = resp.total,
                    page = 1,
                    endReached = resp.items.size >= resp.total || resp.items.isEmpty(),
                )
            }.onFailure {
                // Rethrows if this job was cancelled, so a superseded load sets no error.
                ensureActive()
                _ui.value = _ui.value.copy(loading = false, error = AppGraph.repository.errorMessage(it))
            }
        }
    }
}
