/*
 * Checks what the launcher opens: with the lock off, the home screen lists its four dashboard rows
 * in order, and with the lock preference on, a PIN screen comes first. Screens.launch follows the
 * manifest's launch intent and then the intent that screen starts.
 */
package com.telrebex.vd

import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.telrebex.vd.ui.LockScreenActivity
import com.telrebex.vd.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensHomeWithFourDashboardRows() {
        val home = Screens.launch()
        assertTrue(home is MainActivity)
        val rows = home.findViewById<RecyclerView>(R.id.rvFileList)
        // Reads the title of every row laid out, and expects all four to fit on screen.
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
        assertEquals(listOf("Facebook", "Instagram", "Url", "Downloaded Videos"), titles)
    }

    @Test
    fun launcherAsksForPinWhenLockIsOn() {
        // The lock preference alone is enough to put the PIN screen first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("lock", true).commit()
        assertTrue(Screens.launch() is LockScreenActivity)
    }
}
