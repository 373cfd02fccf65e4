/*
 * Covers the home screen: its dashboard rows, drawer and menu items, the help page, and the rating
 * dialog run by AppRate on launch. Each test starts from the launcher through Screens and reads
 * the intents the home screen starts. The rating tests seed AppRate's preferences before each
 * launch, so the count and first-launch time decide whether a dialog appears.
 */
package com.telrebex.vd

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.telrebex.vd.ui.DownloadedActivity
import com.telrebex.vd.ui.FbActivity
import com.telrebex.vd.ui.HowActivity
import com.telrebex.vd.ui.LockScreenActivity
import com.telrebex.vd.ui.UrlDownloadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The store page both Rate us and the rating dialog are expected to open.
     */
    private val store = "http://play.google.com/store/apps/details?id=com.telrebex.vd"

    @Test
    fun dashboardRowsOpenTheirScreens() {
        val home = Screens.launch()
        val rows = home.findViewById<RecyclerView>(R.id.rvFileList)
        // Clicks each row in turn and collects the intent it started, in row order.
        val opened = (0..3).map { rows.getChildAt(it).performClick(); shadowOf(home).nextStartedActivity }
        assertEquals(
            listOf(FbActivity::class.java, FbActivity::class.java, UrlDownloadActivity::class.java, DownloadedActivity::class.java)
                .map { it.name },
            opened.map { it.component!!.className })
        assertNull(opened[0].getStringExtra("url"))
        // The Instagram row passes the url extra "i", while the Facebook row passes none.
        assertEquals("i", opened[1].getStringExtra("url"))
    }

    @Test
    fun appLockAndSettingsGoThroughPinAndRateUsOpensStore() {
        val home = Screens.launch()
        val drawer = home.findViewById<NavigationView>(R.id.nav_view).menu
        drawer.performIdentifierAction(R.id.appLock, 0)
        shadowOf(home).clickMenuItem(R.id.settings)
        // App lock and Settings both start the PIN screen with extra d set to "s".
        for (intent in listOf(shadowOf(home).nextStartedActivity, shadowOf(home).nextStartedActivity)) {
            assertEquals(LockScreenActivity::class.java.name, intent.component!!.className)
            assertEquals("s", intent.getStringExtra("d"))
        }
        shadowOf(home).clickMenuItem(R.id.files)
        assertEquals(DownloadedActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        drawer.performIdentifierAction(R.id.rateUs, 0)
        assertEquals(store, shadowOf(home).nextStartedActivity.dataString)
    }

    @Test
    fun howButtonShowsTheHelpPage() {
        val home = Screens.launch()
        home.findViewById<android.view.View>(R.id.how).performClick()
        val how = Screens.next(home)
        assertTrue(how is HowActivity)
        assertTrue(shadowOf(how.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("How to use app?"))
    }

    /**
     * Kept so a test can read what the home screen started after a dialog button is clicked.
     */
    private var home: Activity? = null

    /** Launches the home screen as if it had been opened [launches] times over the last week. */
    private fun launchAfter(launches: Long): Dialog? {
        // The launch adds one to the stored count, so 4 becomes 5 and reaches the launch
        // threshold. A first launch a week ago is past the 3-day wait.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
            .putLong("launch_count", launches)
            .putLong("date_firstlaunch", System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L).commit()
        // Clears the dialogs seen so far, so a dialog from an earlier launch is not returned.
        ShadowDialog.reset()
        home = Screens.launch()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun rateDialogComesPastTheThresholdsAndRateOpensStore() {
        // 0 becomes 1 launch, which is below the threshold, so no dialog shows.
        assertNull(launchAfter(0))
        val dialog = launchAfter(4) as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sent: Intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals(store, sent.dataString)
        // Rate set the stop flag, so even 10 launches bring no dialog.
        assertNull(launchAfter(10))
    }

    @Test
    fun noThanksStopsTheRateDialog() {
        (launchAfter(4) as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(launchAfter(10))
    }
}
