/*
 * Handler passable as a () -> Unit; hides the clear dialog by resetting its shared state.
 */
package com.fennovio.xblog.ui.settings

import androidx.compose.runtime.MutableState

class DismissClearDialog(private val showClearDialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showClearDialogState.value = false
    }
}
