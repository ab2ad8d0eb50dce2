/*
 * Immutable snapshot of an auth screen: loading flag, error message and success flag.
 */
package com.fennovio.xblog.ui.auth

data class AuthUiState(val loading: Boolean = false, val error: String? = null, val success: Boolean = false)
