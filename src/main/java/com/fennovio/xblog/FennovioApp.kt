/*
 * Application start-up, which initialises SessionManager with the application before any screen
 * runs.
 */
package com.fennovio.xblog

import android.app.Application
import com.fennovio.xblog.data.SessionManager

class FennovioApp : Application() {
    override fun onCreate() {
        super.onCreate()
        SessionManager.init(this)
    }
}
