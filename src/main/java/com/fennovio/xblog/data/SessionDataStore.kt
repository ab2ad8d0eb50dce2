/*
 * Declares one preferences DataStore named "session" and hands it out through the application
 * context.
 */
package com.fennovio.xblog.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one instance per context; going through applicationContext makes every caller
 * reach that same one.
 */
private val Context.sessionStore: DataStore<Preferences> by preferencesDataStore(name = "session")

/** The app's one preferences file: the login session and the theme. */
fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.sessionStore
