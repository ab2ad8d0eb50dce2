/*
 * Author screen state: it starts as loading, then holds either a response or an error.
 */
package com.fennovio.xblog.ui.author

import com.fennovio.xblog.data.AuthorResponse

data class AuthorUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val response: AuthorResponse? = null,
)
