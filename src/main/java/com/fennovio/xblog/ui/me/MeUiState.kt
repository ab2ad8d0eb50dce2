/*
 * Immutable snapshot of the signed-in user, their articles, stats and progress flags; all-default
 * MeUiState() stands for logged out.
 */
package com.fennovio.xblog.ui.me

import com.fennovio.xblog.data.MeStats
import com.fennovio.xblog.data.MyArticle
import com.fennovio.xblog.data.User

data class MeUiState(
    val user: User? = null,
    val loggedIn: Boolean = false,
    val loading: Boolean = false,
    val articles: List<MyArticle> = emptyList(),
    val stats: MeStats? = null,
    val error: String? = null,
    val savingBio: Boolean = false
)
