package com.fennovio.xblog.ui.discover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennovio.xblog.AppGraph
import com.fennovio.xblog.data.Article
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DiscoverViewModel : ViewModel() {
    val sections = listOf(
        SectionTab("hot", "热门"),
        SectionTab("latest", "最新"),
        SectionTab("random", "随机")
    )

    private val _selected = MutableStateFlow("hot")
    val selected = _selected.asStateFlow()

    private val _items = MutableStateFlow<Map<String, List<Article>>>(emptyMap())
    val items = _items.asStateFlow()

    private val _loading = MutableStateFlow(true)
    val loading = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    // Loads still on their way; loading stays true until the last of them ends.
    private var running = 0

    /**
     * Fetches all three tabs up front, so selecting hot or latest later shows stored results
     * without a new request.
     */
    init {
        load("hot")
        load("latest")
        load("random")
    }

    fun select(key: String) {
        _selected.value = key
        // Only random refetches on every selection, giving a fresh list each time.
        if (key == "random") load("random")
    }

    /**
     * The section endpoints take only a limit, so a section that has loaded has nothing more to
     * give.
     */
    fun hasMore(key: String): Boolean = key !in _items.value

    fun load(key: String) {
        viewModelScope.launch {
            _loading.value = true
            running++
            _error.value = null
            runCatching {
                when (key) {
                    "hot" -> AppGraph.repository.hot(10).items
                    "latest" -> AppGraph.repository.latest(20).items
                    else -> AppGraph.repository.random(20).items
                }
            }.onSuccess {
                // Replaces just this key's list and keeps the other keys' lists.
                _items.value = _items.value + (key to it)
                _loading.value = --running > 0
            }.onFailure {
                // Loading and error are shared by all keys; loading ends with the last load.
                _loading.value = --running > 0
                _error.value = AppGraph.repository.errorMessage(it)
            }
        }
    }
}
