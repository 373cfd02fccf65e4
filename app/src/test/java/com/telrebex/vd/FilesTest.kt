/*
 * Exercises the URL entry screen, the downloaded-videos list and the video player under
 * Robolectric. The tests start from real dashboard rows through Screens and check the intents that
 * each screen starts. File tests create videos in the folder the list reads before the screen
 * opens, then follow play, share and delete through one row.
 */
package com.telrebex.vd

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.telrebex.vd.ui.FbActivity
import com.telrebex.vd.ui.VideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The folder the downloaded list reads. The download dialog writes to it on Q and later.
     */
    private val folder = File(app.getExternalFilesDir(null), "Movies/Fb Downloads")

    @Test
    fun urlScreenRefusesEmptyAndYoutubeLinksAndOpensOthers() {
        // Dashboard row 2 is the URL screen.
        val screen = Screens.dashboardRow(2)
        val et = screen.findViewById<EditText>(R.id.et)
        val download = screen.findViewById<View>(R.id.btnDownload)
        download.performClick()
        assertEquals("Please enter a url", et.error)
        et.setText("https://www.youtube.com/watch?v=1")
        download.performClick()
        assertEquals("This url is not supported", et.error)
        // Neither refused link starts a screen, and each sets an error on the field instead.
        assertNull(shadowOf(screen).nextStartedActivity)
        et.setText("https://m.facebook.com/watch/?v=1")
        download.performClick()
        val fb = shadowOf(screen).nextStartedActivity
        assertEquals(FbActivity::class.java.name, fb.component!!.className)
        assertEquals("https://m.facebook.com/watch/?v=1", fb.getStringExtra("posturl"))
        // An accepted link is passed on as the posturl extra, and the URL screen closes itself.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun urlScreenFacebookButtonAndBackThroughTheInterstitial() {
        val screen = Screens.dashboardRow(2)
        screen.findViewById<View>(R.id.btnFb).performClick()
        val fb = shadowOf(screen).nextStartedActivity
        assertEquals(FbActivity::class.java.name, fb.component!!.className)
        // The Facebook button opens the home page, so it sends no post link.
        assertNull(fb.getStringExtra("posturl"))
        assertFalse(screen.isFinishing)
        // The first back leaves the screen open, and the back after that finishes it.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun emptyStateWhenNoDownloadFolder() {
        // Row 3 is the downloaded list. No folder has been created, so the empty text shows and no
        // adapter is set.
        val screen = Screens.dashboardRow(3)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.noText).visibility)
        assertNull(screen.findViewById<RecyclerView>(R.id.rvFileList).adapter)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun downloadsAreListedPlayedSharedAndDeleted() {
        // The files must exist before the screen starts, because the list is read when it opens.
        folder.mkdirs()
        val first = File(folder, "1.mp4").apply { writeText("a") }
        File(folder, "2.mp4").writeText("b")
        val screen = Screens.dashboardRow(3)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.noText).visibility)
        val list = screen.findViewById<RecyclerView>(R.id.rvFileList)
        assertEquals(2, list.childCount)
        // Row order is not assumed, so the row is found by its shown name.
        val row = (0..1).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text == "1.mp4" }

        row.performClick()
        val player = Screens.next(screen)
        assertTrue(player is VideoPlayActivity)
        assertEquals(first.absolutePath, player.intent.getStringExtra("location"))
        val played = Uri.parse(shadowOf(player.findViewById<VideoView>(R.id.videoView)).videoURIString)
        // The player gets a content URI from the app's file provider rather than the raw path in
        // the location extra.
        assertEquals("content", played.scheme)
        assertEquals("com.telrebex.vd.provider", played.authority)

        row.findViewById<View>(R.id.ivShare).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share intent carries the same content URI, wrapped inside the chooser intent.
        assertEquals(played, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        row.findViewById<View>(R.id.ivDelete).performClick()
        // Runs the queued main-thread work so the list drops the deleted row.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.exists())
        assertEquals(1, list.childCount)
    }

    @Test
    fun playerPlaysAUrlAndToastsWithoutAVideo() {
        val url = "https://video.example/a.mp4"
        val player = Screens.start(Intent(app, VideoPlayActivity::class.java).putExtra("url", url))
        // A url extra is passed to the video view as a path. With no extra at all, the player
        // shows a toast instead.
        assertEquals(url, shadowOf(player.findViewById<VideoView>(R.id.videoView)).videoPath)
        Screens.start(Intent(app, VideoPlayActivity::class.java))
        assertEquals("Cannot play this video", ShadowToast.getTextOfLatestToast())
    }
}
