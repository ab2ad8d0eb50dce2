/*
 * Shows the signed-in user's profile card, article statistics and article list, or a login prompt
 * when nobody is signed in. All data comes from MeViewModel's ui state. Taps call back into the
 * view model to reload, log out or save a new bio, or navigate to the login and register routes.
 * The bio dialog keeps its open flag and draft text as local composable state, so the view model
 * sees the text only when Save is pressed.
 */
package com.fennovio.xblog.ui.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.fennovio.xblog.ui.components.ArticleCard
import com.fennovio.xblog.ui.components.AvatarInitial
import com.fennovio.xblog.ui.components.BorderlessTextField
import com.fennovio.xblog.ui.components.ErrorState
import com.fennovio.xblog.ui.components.LoadingState

/**
 * The view model comes from viewModel(), so it is shared with any other caller in the same
 * ViewModelStoreOwner and outlives recompositions of this screen.
 */
@Composable
fun MeScreen(navController: NavHostController) {
    val vm: MeViewModel = viewModel()
    // collectAsState triggers a recomposition each time the view model emits a new ui value, and
    // every branch below reads from that snapshot.
    val ui by vm.ui.collectAsState()
    // These use remember rather than rememberSaveable, so the dialog's open state and draft text
    // are lost on configuration change.
    var editBio by remember { mutableStateOf(false) }
    var bio by remember { mutableStateOf("") }

    Column(Modifier.fillMaxSize()) {
        if (ui.loggedIn) {
            // 用户卡
            Column(Modifier.fillMaxWidth().padding(20.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // When user is null the avatar falls back to a fixed initial rather than an
                    // empty string.
                    AvatarInitial(ui.user?.username ?: "闲", 56.dp, MaterialTheme.typography.titleLarge)
                    Spacer(Modifier.width(16.dp))
                    Column(Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                ui.user?.username ?: "",
                                maxLines = 1,
                                style = MaterialTheme.typography.titleLarge
                            )
                            // The badge appears only when role equals the exact string admin; any
                            // other value, or a null user, hides it.
                            if (ui.user?.role == "admin") {
                                Spacer(Modifier.width(8.dp))
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = MaterialTheme.colorScheme.primary
                                ) {
                                    Text("管理员", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                        color = MaterialTheme.colorScheme.onPrimary,
                                        style = MaterialTheme.typography.labelSmall)
                                }
                            }
                        }
                        // A bio that is null, empty or only whitespace is replaced by placeholder
                        // text, so the line never renders blank.
                        Text(
                            ui.user?.bio?.takeIf { it.isNotBlank() } ?: "这个人很懒，什么都没留下",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The draft is reset from the saved bio before the dialog opens, so text typed
                    // and then cancelled earlier does not reappear.
                    IconButton(onClick = { bio = ui.user?.bio ?: ""; editBio = true }) {
                        Icon(Icons.Default.Edit, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                Spacer(Modifier.height(16.dp))
                // 统计
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Top) {
                    // Missing stats display as 0 rather than hiding the row.
                    MeStatItem("文章", "${ui.stats?.total ?: 0}")
                    MeStatItem("已发布", "${ui.stats?.published ?: 0}")
                    MeStatItem("待审核", "${ui.stats?.pending ?: 0}")
                }
            }

            Divider()

            // 列表
            Box(Modifier.weight(1f)) {
                // Branch order matters: loading wins over everything. An error covers the list
                // only when there are no articles. For example, with error set and 3 articles, the
                // 3 cards still show and the error is not displayed.
                when {
                    ui.loading -> LoadingState()
                    // The elvis gives ErrorState a non-null String, because ui.error cannot be
                    // smart-cast here. Retry simply calls loadMe again.
                    ui.error != null && ui.articles.isEmpty() -> ErrorState(ui.error ?: "", onRetry = { vm.loadMe() })
                    else -> {
                        LazyColumn {
                            item { Text("我的文章", modifier = Modifier.padding(16.dp, 12.dp),
                                style = MaterialTheme.typography.titleMedium) }
                            // Using the article id as the key keeps each card's identity across
                            // updates. LazyColumn requires these keys to be unique, so duplicate
                            // ids in ui.articles would fail at runtime.
                            if (ui.articles.isEmpty()) item {
                                Text("你还没写过文章，", Modifier.padding(16.dp),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                            } else items(ui.articles, key = { it.id }) { a ->
                                ArticleCard(a)
                            }
                        }
                    }
                }
            }

            // 底部退出按钮
            TextButton(
                onClick = { vm.logout() },
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
            ) { Text("退出登录", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        } else {
            // 未登录
            Column(
                Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AvatarInitial("闲", 72.dp, MaterialTheme.typography.displaySmall)
                Spacer(Modifier.height(16.dp))
                Text("登录后查看你的文章与签名",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(24.dp))
                Button(
                    onClick = { navController.navigate("login") },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("登录") }
                TextButton(
                    onClick = { navController.navigate("register") },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("还没有账号？去 Register") }
            }
        }
    }

    // The dialog sits outside the main Column, so it overlays the whole screen. Only the logged-in
    // branch's edit button sets editBio.
    if (editBio) {
        // Save is disabled while a save is in progress or the draft is blank, so an empty bio
        // cannot be submitted from here. The dialog closes right after updateBio is called,
        // without waiting for its result.
        AlertDialog(
            onDismissRequest = { editBio = false },
            confirmButton = {
                TextButton(
                    onClick = { vm.updateBio(bio); editBio = false },
                    enabled = !ui.savingBio && bio.isNotBlank()
                ) { Text("保存") }
            },
            dismissButton = { TextButton(onClick = { editBio = false }) { Text("取消") } },
            title = { Text("编辑个人简介") },
            text = {
                BorderlessTextField(bio, { bio = it }, Modifier.fillMaxWidth(), placeholder = "一句话介绍自己")
            }
        )
    }
}

/**
 * Stacks the large value above its smaller label. Both are plain strings, so callers format
 * numbers before passing them in.
 */
@Composable
private fun MeStatItem(label: String, value: String) {
    Column {
        Text(value, style = MaterialTheme.typography.titleLarge)
        Text(
            label, color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
