/*
 * One form serves both login and registration. The register flag adds the email field and picks
 * the titles and the view-model call, while AuthViewModel holds the loading, error and success
 * state. Field text lives in the screen and goes to the view model only when the button is tapped.
 * Success is passed back through onSuccess.
 */
package com.fennovio.xblog.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/** 登录 / 注册表单；成功后回到上一页 */
@Composable
fun AuthScreen(register: Boolean, onSuccess: () -> Unit) {
    val vm: AuthViewModel = viewModel()
    val ui by vm.ui.collectAsState()
    // rememberSaveable keeps the typed text, the password included, across configuration changes.
    var username by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    val action = if (register) "注册" else "登录"

    // Keyed on success, so onSuccess runs once when it turns true rather than on every
    // recomposition; a false value does nothing.
    LaunchedEffect(ui.success) { if (ui.success) onSuccess() }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(if (register) "注册新账号" else "登录账号", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(username, { username = it }, Modifier.fillMaxWidth(), label = { Text("用户名") }, singleLine = true)
        if (register) {
            OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("邮箱") }, singleLine = true)
        }
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(),
            label = { Text("密码") }, singleLine = true, visualTransformation = PasswordVisualTransformation(),
        )
        ui.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        // The button is disabled while loading, so a tap sends one request and further taps do
        // nothing until the view model clears loading.
        Button(
            onClick = { if (register) vm.register(username, email, password) else vm.login(username, password) },
            enabled = !ui.loading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The spinner takes the label's place inside the button, so the button keeps its size
            // and position.
            if (ui.loading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(action)
        }
    }
}
