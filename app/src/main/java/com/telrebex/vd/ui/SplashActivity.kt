/*
 * Routes each launch: it goes full screen, reads the "lock" preference (default false) and starts
 * Mobile Ads initialization, then opens LockScreenActivity when lock is on and MainActivity
 * otherwise.
 */
package com.telrebex.vd.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val check = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("lock", false)

        MobileAds.initialize(this) {}

        Log.v("initializecheck", "m initialized")

        var i: Intent = if (check) {

            Intent(this, LockScreenActivity::class.java)
        } else {

            Intent(this, MainActivity::class.java)
        }
        startActivity(i)
        // Finishing keeps the splash screen out of the back stack.
        finish()
    }
}
