/*
 * Counts home-screen launches in private preferences and shows a rating dialog once both the
 * launch count and the time since the first recorded launch reach their thresholds. The dialog's
 * buttons write back to the same preferences: Rate and No thanks set a flag that stops all later
 * counting, while Later resets only the count.
 */
package com.telrebex.vd.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/**
 * Asks for a rating once the home screen has been launched often enough over enough days, until
 * the user rates the app or declines.
 */
object AppRate {
    private const val DAYS_UNTIL_PROMPT = 3
    private const val LAUNCHES_UNTIL_PROMPT = 5

    fun app_launched(context: Context) {
        val prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        // Once the flag is set, this returns before counting, so the stored count and first-launch
        // time stop changing.
        if (prefs.getBoolean("dontshowagain", false)) return

        val launches = prefs.getLong("launch_count", 0) + 1
        var firstLaunch = prefs.getLong("date_firstlaunch", 0)
        // Zero means no first launch is saved yet, so this call's time starts the wait and stays
        // fixed after that, even when Later is pressed.
        if (firstLaunch == 0L) firstLaunch = System.currentTimeMillis()
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply()

        // With 3 days the wait is 3 * 86,400,000 = 259,200,000 ms, and the 1000L makes the product
        // a Long. A fifth launch at least that long after the first shows the dialog.
        if (launches >= LAUNCHES_UNTIL_PROMPT &&
            System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L
        ) {
            AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate") { _, _ ->
                    prefs.edit().putBoolean("dontshowagain", true).apply()
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
                        )
                    )
                }
                // Later starts a new round of launches.
                .setNeutralButton("Later") { _, _ -> prefs.edit().putLong("launch_count", 0).apply() }
                .setNegativeButton("No thanks") { _, _ -> prefs.edit().putBoolean("dontshowagain", true).apply() }
                .show()
        }
    }
}
