/*
 * Drives FbActivity under Robolectric through page loads, refresh and back, a full download from a
 * local HTTP server to the notification and the downloaded list, and the PIN check on return.
 * Screens supplies the started activities, and shadows record web view calls, started intents and
 * notifications. The download test waits on real threads, because the dialog fetches on its own
 * thread and posts new rows to the main looper.
 */
package com.telrebex.vd

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.telrebex.vd.ui.DownloadedActivity
import com.telrebex.vd.ui.FbActivity
import com.telrebex.vd.ui.LockScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The shadow records each URL loaded and each reload or back call made on the activity's web
     * view.
     */
    private fun web(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.webView))

    /** FbActivity as Android starts it for [intent], resolved through the manifest. */
    private fun fbFor(intent: Intent): Activity {
        // Resolving through the package manager makes a share intent with no component reach
        // whichever activity declares the matching filter. setPackage keeps the lookup inside this
        // app.
        intent.component = app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)!!.activityInfo
            .let { android.content.ComponentName(it.packageName, it.name) }
        return Screens.start(intent)
    }

    @Test
    fun loadsFacebookInstagramPostAndSharedLinks() {
        assertEquals("https://m.facebook.com", web(Screens.dashboardRow(0)).lastLoadedUrl)
        assertEquals("https://m.instagram.com", web(Screens.dashboardRow(1)).lastLoadedUrl)
        val post = "https://m.facebook.com/watch/?v=1"
        assertEquals(post, web(Screens.start(Intent(app, FbActivity::class.java).putExtra("posturl", post))).lastLoadedUrl)
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
        assertEquals(post, web(fbFor(share.putExtra(Intent.EXTRA_TEXT, post))).lastLoadedUrl)
        // Shared text that is not a link falls back to the home page. The same intent is reused,
        // and putExtra replaces the earlier text.
        assertEquals("https://m.facebook.com", web(fbFor(share.putExtra(Intent.EXTRA_TEXT, "not a link"))).lastLoadedUrl)
    }

    @Test
    fun refreshReloadsAndBackGoesBackInHistoryBeforeLeaving() {
        val fb = Screens.dashboardRow(0)
        val web = web(fb)
        // Takes a baseline so that only the menu click is counted, whatever loads already
        // happened.
        val reloads = web.reloadInvocations
        shadowOf(fb).clickMenuItem(R.id.refresh)
        assertEquals(reloads + 1, web.reloadInvocations)
        // With history, back steps back in the page and keeps the screen. Without it, the next
        // back finishes the activity.
        web.setCanGoBack(true)
        fb.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(fb.isFinishing)
        web.setCanGoBack(false)
        fb.onBackPressed()
        assertTrue(fb.isFinishing)
    }

    @Test
    fun foundVideoDownloadsIntoTheListedFolderAndNotifies() {
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = "video bytes".toByteArray()
            // Only /a.mp4 answers 200. Every other path gets 404 with the same body.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/a.mp4") 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:" + server.address.port
            val fb = Screens.dashboardRow(0)
            // Three video tags. The test waits for exactly two rows, so the .webm source is not
            // listed.
            val html = "<html><video src=\"$base/a.mp4\"></video><video src=\"$base/missing.mp4\"></video>" +
                "<video src=\"$base/b.webm\"></video></html>"
            // Calls the page's JavaScript bridge directly by reflection, passing the HTML as the
            // page script would.
            val viewer = web(fb).getJavascriptInterface("HtmlViewer")
            viewer.javaClass.getMethod("showHTML", String::class.java).invoke(viewer, html)
            fb.findViewById<View>(R.id.btnDownload).performClick()
            val rows = { (fb as FbActivity).downloadDialog.view as RecyclerView? }
            // Idles the main looper on each poll, because addUrl posts the new rows there from a
            // background thread.
            waitFor { shadowOf(Looper.getMainLooper()).idle(); rows()?.childCount == 2 }
            // Taps both rows. One request gets a 404, so its download throws, the empty file is
            // deleted and no notification follows. That leaves exactly one file and one
            // notification.
            rows()!!.getChildAt(1).findViewById<View>(R.id.ivDownload).performClick()
            rows()!!.getChildAt(0).findViewById<View>(R.id.ivDownload).performClick()
            assertFalse(fb.isFinishing)

            val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // Each download runs on its own thread, so the test polls until the notification
            // appears.
            waitFor { notifications.size() == 1 }
            val notification = notifications.allNotifications[0]
            assertEquals("Video Download Complete", notification.extras.getString("android.title"))
            // Starts the intent saved in the notification's content intent, as a tap on the
            // notification would.
            val downloaded = Screens.start(shadowOf(notification.contentIntent).savedIntent)
            assertTrue(downloaded is DownloadedActivity)
            val list = downloaded.findViewById<RecyclerView>(R.id.rvFileList)
            assertEquals(1, list.childCount)
            val name = list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString()
            assertTrue(name.endsWith(".mp4"))
            // The expected path follows the dialog's Q-and-later rule, under the app's own
            // external files folder. The name is read from the list row because files are named by
            // the time they were saved.
            assertEquals("video bytes", File(app.getExternalFilesDir(null), "Movies/Fb Downloads/$name").readText())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun comingBackAsksForPinOnlyWithLockAndResumeOn() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Three combinations of the two switches. Only both on sends a returning screen to the PIN
        // screen.
        for ((lock, resume) in listOf(true to false, false to true, true to true)) {
            prefs.edit().putBoolean("lock", lock).putBoolean("resume", resume).commit()
            // Stopping and then restarting the created activity acts like leaving it and coming
            // back.
            val fb = Robolectric.buildActivity(FbActivity::class.java).setup().stop().restart()
            val next = shadowOf(fb.get()).nextStartedActivity
            if (lock && resume) assertEquals(LockScreenActivity::class.java.name, next.component!!.className) else assertNull(next)
        }
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 10 seconds pass.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
