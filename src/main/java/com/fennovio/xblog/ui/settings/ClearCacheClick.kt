/*
 * Click handler, passable as a () -> Unit, that clears the cache in the given scope, then updates
 * two Compose states.
 */
package com.fennovio.xblog.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fennovio.xblog.util.CacheUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClearCacheClick(
    private val scope: CoroutineScope,
    private val context: Context,
    private val cacheSizeState: MutableState<Long>,
    private val showClearDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            CacheUtils.clear(context)
            // Set only after clear returns, so the dialog closes once clearing ends.
            cacheSizeState.value = 0L
            showClearDialogState.value = false
        }
    }
}
