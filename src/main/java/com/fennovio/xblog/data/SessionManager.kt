/*
 * Persists the login session and a theme choice as string preferences, and exposes both as flows
 * that re-emit on every change. init must run before any other member is used, because each member
 * reads the stored application context. Writes go through edit blocks that touch only their own
 * keys, so a theme write leaves the session keys as they were.
 */
package com.fennovio.xblog.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object SessionManager {
    private val KEY_TOKEN = stringPreferencesKey("token")
    private val KEY_USERNAME = stringPreferencesKey("username")
    private val KEY_USER_ID = stringPreferencesKey("user_id")
    private val KEY_EMAIL = stringPreferencesKey("email")
    private val KEY_ROLE = stringPreferencesKey("role")
    private val KEY_BIO = stringPreferencesKey("bio")
    private val KEY_THEME = stringPreferencesKey("theme")
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    // Emits null while no token is stored.
    val userFlow: Flow<User?> by lazy {
        getDataStore(appContext).data.map { prefs ->
            val token = prefs[KEY_TOKEN] ?: ""
            // A blank token counts as logged out, so saving an empty token makes userFlow emit
            // null.
            if (token.isBlank()) null
            else User(
                id = prefs[KEY_USER_ID]?.toIntOrNull() ?: 0,
                username = prefs[KEY_USERNAME] ?: "",
                email = prefs[KEY_EMAIL],
                role = prefs[KEY_ROLE],
                bio = prefs[KEY_BIO]
            )
        }
    }

    /**
     * Reads one snapshot and returns an empty string when no token is stored.
     */
    suspend fun token(): String = getDataStore(appContext).data.map { it[KEY_TOKEN] ?: "" }.first()

    suspend fun saveSession(token: String, user: User?) {
        getDataStore(appContext).edit { prefs ->
            prefs[KEY_TOKEN] = token
            // With a null user only the token is written, and earlier profile keys keep their old
            // values.
            user?.let {
                prefs[KEY_USERNAME] = it.username
                prefs[KEY_USER_ID] = it.id.toString()
                // Null optional fields are stored as empty strings, so userFlow then returns ""
                // rather than null for them.
                prefs[KEY_EMAIL] = it.email ?: ""
                prefs[KEY_ROLE] = it.role ?: ""
                prefs[KEY_BIO] = it.bio ?: ""
            }
        }
    }

    suspend fun updateBio(bio: String) {
        getDataStore(appContext).edit { prefs ->
            prefs[KEY_BIO] = bio
        }
    }

    suspend fun clearSession() {
        getDataStore(appContext).edit { prefs ->
            prefs.remove(KEY_TOKEN)
            prefs.remove(KEY_USERNAME)
            prefs.remove(KEY_USER_ID)
            prefs.remove(KEY_EMAIL)
            prefs.remove(KEY_ROLE)
            prefs.remove(KEY_BIO)
        }
    }

    val themeFlow: Flow<String> by lazy {
        getDataStore(appContext).data.map { it[KEY_THEME] ?: "system" }
    }

    suspend fun setTheme(mode: String) {
        getDataStore(appContext).edit { prefs ->
            prefs[KEY_THEME] = mode
        }
    }
}
