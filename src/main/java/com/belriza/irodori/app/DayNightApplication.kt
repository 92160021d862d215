/*
 * Keeps the application context in a static field, set when the process's Application object is
 * created.
 */
package com.belriza.irodori.app

import android.app.Application
import android.content.Context

class DayNightApplication :Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }
    companion object {
        lateinit var appContext: Context
    }
}
