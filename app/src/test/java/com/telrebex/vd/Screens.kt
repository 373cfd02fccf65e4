package com.telrebex.vd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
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
        // Each test gets new storage folders, but FileProvider caches its roots for the JVM's life.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val app = RuntimeEnvironment.getApplication()
        return next(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    /** The screen that the home screen's dashboard row at [position] opens. */
    fun dashboardRow(position: Int): Activity {
        val home = launch()
        home.findViewById<RecyclerView>(R.id.rvFileList).getChildAt(position).performClick()
        return next(home)
    }

    /** The screen that [from] started last. */
    fun next(from: Activity): Activity = start(shadowOf(from).nextStartedActivity)
}
