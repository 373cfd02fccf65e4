package com.telrebex.vd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts screens the way Android does: from the manifest's launcher, then by each started intent. */
object Screens {
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return next(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    /** The screen that [from] started last. */
    fun next(from: Activity): Activity = start(shadowOf(from).nextStartedActivity)
}
