/*
 * Renders one article's detail page. A view model keyed by article id exposes a UI state flow.
 * That flow drives the top-bar title, the loading, error or content body, the comment list and the
 * bottom bar's like, comment-count and share actions. The composer sends text under the logged-in
 * username, collected from SessionManager's user flow, or else under a guest nickname kept in
 * saveable state and edited through a dialog. Every user action is routed back through the view
 * model or the share intent, while rendering only reads the collected state.
 */
package com.fennovio.xblog.ui.article

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.ThumbUp as OutlinedThumbUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fennovio.xblog.data.ArticleDetail
import com.fennovio.xblog.data.Comment
import com.fennovio.xblog.data.SessionManager
import com.fennovio.xblog.data.User
import com.fennovio.xblog.ui.components.AvatarInitial
import com.fennovio.xblog.ui.components.BorderlessTextField
import com.fennovio.xblog.ui.components.ErrorState
import com.fennovio.xblog.ui.components.LoadingState
import com.fennovio.xblog.util.DateUtils

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleDetailScreen(
    articleId: Int,
    onBack: () -> Unit,
    onAuthorClick: (Int) -> Unit,
) {
    // The key contains the article id, so opening a different article gets its own
    // ArticleViewModel instead of reusing the previous one. The factory lambda runs only when no
    // model exists yet for that key.
    val vm: ArticleViewModel = viewModel(key = "article_$articleId") { ArticleViewModel(articleId) }
    val uiState by vm.ui.collectAsState()
    val context = LocalContext.current

    // rememberSaveable keeps the draft comment and guest nickname across configuration changes.
    // The dialog flag and user below use plain remember, so they reset, and the user is then
    // refilled from the flow.
    val commentInput = rememberSaveable { mutableStateOf("") }
    val guestName = rememberSaveable { mutableStateOf("") }
    val showNameDialog = remember { mutableStateOf(false) }
    val loggedUser = remember { mutableStateOf<User?>(null) }

    // 观察登录状态：登录了用账号名，没登录用 guestName 设置
    LaunchedEffect(Unit) {
        // The Unit key starts this collector once, and it is not restarted on recomposition. It
        // keeps running until the screen leaves composition, so login or logout updates the name
        // chip live.
        SessionManager.userFlow.collect { loggedUser.value = it }
    }
    // A logged-in username always wins. Without a login, a guest name of "   " is blank, so
    // ifBlank falls back to the default label shown on the chip.
    val displayName = loggedUser.value?.username ?: guestName.value.ifBlank { "游客" }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(uiState.detail?.title ?: "加载中…", maxLines = 1) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                }
            )
        },
        bottomBar = {
            Column {
                // ── 输入栏 ──
                Divider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 当前用户名（点击修改游客名）
                    Surface(
                        shape = RoundedCornerShape(16.dp),
                        color = MaterialTheme.colorScheme.primaryContainer,
                        onClick = { if (loggedUser.value == null) showNameDialog.value = true },
                    ) {
                        Text(
                            text = displayName,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            maxLines = 1,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    BorderlessTextField(
                        value = commentInput.value,
                        onValueChange = { commentInput.value = it },
                        modifier = Modifier.weight(1f),
                        placeholder = "说点什么…",
                        shape = RoundedCornerShape(20.dp),
                    )
                    // The sender passed here is the raw guest name, not displayName's fallback, so
                    // an empty nickname is sent as empty. The draft is cleared right after the
                    // call, before the result is known, so a failed post loses the text and only
                    // postError remains. The button stays disabled while posting is true.
                    IconButton(
                        onClick = {
                            vm.postComment(commentInput.value, loggedUser.value?.username ?: guestName.value)
                            commentInput.value = ""
                        },
                        enabled = commentInput.value.isNotBlank() && !uiState.posting,
                    ) { Icon(Icons.Filled.Send, contentDescription = "发送") }
                }
                // Appears only while the state carries a post error message.
                uiState.postError?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                Divider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The count reads 0 until the detail loads. The liked flag switches both the
                    // icon (filled or outline) and the tint.
                    BottomAction(
                        onClick = { vm.toggleLike() },
                        icon = if (uiState.liked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        label = "${uiState.detail?.likes ?: 0}",
                        tint = if (uiState.liked) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.weight(1f),
                    )
                    BottomAction(
                        onClick = { /* 滚到评论区（已经在这里） */ },
                        icon = Icons.Filled.Chat,
                        label = "${uiState.comments.size}",
                        modifier = Modifier.weight(1f),
                    )
                    // The detail may still be null here, in which case shareArticle returns
                    // without doing anything.
                    BottomAction(
                        onClick = { shareArticle(context, uiState.detail) },
                        icon = Icons.Filled.Share,
                        label = "分享",
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    ) { padding ->
        when {
            // Loading is checked first, so an already loaded article is hidden behind the loading
            // view whenever loading is true.
            uiState.loading -> LoadingState(Modifier.padding(padding))
            // The full-page error only replaces content when nothing has loaded. If a detail
            // exists, an error leaves it visible. Retry calls vm.load().
            uiState.error != null && uiState.detail == null ->
                ErrorState(uiState.error ?: "", { vm.load() }, Modifier.padding(padding))
            else -> {
                // The detail can still be null here (not loading, no error, nothing loaded); the
                // header item is then left out and the body falls back to empty.
                val detail = uiState.detail
                LazyColumn(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                ) {
                    detail?.let { item { ArticleDetailItemContent(it, onAuthorClick) } }
                    // ── 文章内容（富文本渲染）──
                    item {
                        ArticleBody(
                            html = detail?.body.orEmpty(),
                            dark = MaterialTheme.colorScheme.background.luminance() < 0.5f,
                        )
                    }

                    // 评论
                    item {
                        Box(Modifier.fillMaxWidth()) {
                            Text(
                                text = "评论 ${uiState.comments.size}",
                                modifier = Modifier.padding(20.dp),
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }

                    // Items are keyed by comment id so rows keep their identity when comments are
                    // added or removed. LazyColumn requires these keys to be unique, so duplicate
                    // ids in the list would fail at runtime. The liked state per row comes from
                    // the likedComments set, not from the comment itself.
                    items(uiState.comments, key = { it.id }) { comment ->
                        CommentItem(
                            comment = comment,
                            liked = uiState.likedComments.contains(comment.id),
                            onLike = { vm.likeComment(comment.id) },
                        )
                    }

                    item {
                        // Adds 80 dp of blank space after the last comment.
                        Spacer(Modifier.height(80.dp))
                    }
                }
            }
        }
    }

    // 游客名设置弹窗
    if (showNameDialog.value) {
        // Both confirm and dismiss only close the dialog. guestName is updated on every keystroke,
        // so there is no cancel that restores the previous nickname.
        AlertDialog(
            onDismissRequest = { showNameDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showNameDialog.value = false }) { Text("确定") }
            },
            title = { Text("设置昵称") },
            text = {
                BorderlessTextField(
                    value = guestName.value,
                    onValueChange = { guestName.value = it },
                    placeholder = "留空则显示为「游客」",
                )
            },
        )
    }
}

/**
 * Draws one equal-width bottom-bar cell. clickable is applied before padding, so the touch area
 * includes the 10 dp vertical padding. The icon has no content description because the label text
 * beside it carries the meaning.
 */
@Composable
private fun BottomAction(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    Row(
        modifier = modifier
            .clickable { onClick() }
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
        Spacer(Modifier.width(4.dp))
        Text(label, style = MaterialTheme.typography.labelMedium, color = tint)
    }
}

/**
 * Draws one comment row. It shows the registered user's name when the comment has a user and the
 * free-text name otherwise; the same string feeds the avatar initial. The like count always comes
 * from comment.likes, while the icon state comes from the caller's liked flag, and taps go to
 * onLike.
 */
@Composable
private fun CommentItem(
    comment: Comment,
    liked: Boolean,
    onLike: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AvatarInitial(comment.user?.username ?: comment.name, size = 26.dp,
                textStyle = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.width(8.dp))
            Text(
                text = comment.user?.username ?: comment.name,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.labelLarge,
                maxLines = 1,
            )
            Text(
                text = DateUtils.formatTime(comment.time),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            text = comment.content,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "${comment.likes} 赞",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The weighted spacer pushes the like button to the row's end.
            Spacer(Modifier.weight(1f))
            IconButton(onClick = onLike, modifier = Modifier.size(32.dp)) {
                Icon(
                    if (liked) Icons.Filled.ThumbUp else Icons.Outlined.OutlinedThumbUp,
                    contentDescription = "赞",
                    modifier = Modifier.size(16.dp),
                    tint = if (liked) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
    // Sits outside the Column, so a divider follows every comment, including the last one.
    Divider(modifier = Modifier.padding(horizontal = 20.dp))
}

/**
 * Builds a plain-text share message from the title, the author's name (empty when there is no
 * author) and a link ending in the filename, or the id when filename is null. For example, id 42
 * with no filename ends the link in "/42". runCatching swallows any exception from starting the
 * chooser, so a failed share is silently ignored.
 */
private fun shareArticle(context: Context, detail: ArticleDetail?) {
    if (detail == null) return
    val text = "${detail.title}\n${detail.author?.username ?: ""} 发布于示例站\n" +
        "https://share.example/xb/${detail.filename ?: detail.id}"
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    runCatching { context.startActivity(Intent.createChooser(shareIntent, "分享")) }
}
