/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.telrebex.vd

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
    }

}
