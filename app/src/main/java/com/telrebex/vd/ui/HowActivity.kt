/*
 * Shows a fixed usage guide: an HTML string held in a field is rendered into the layout's WebView
 * once in onCreate, and the action-bar up arrow is routed to the back handling so both leave the
 * screen the same way.
 */
package com.telrebex.vd.ui

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.telrebex.vd.R

import kotlinx.android.synthetic.main.activity_how.*

class HowActivity : AppCompatActivity() {

    // Inline-styled HTML describing three ways to start a download; it is rendered as data, so
    // editing this string is the only change needed to update the guide, and quotes inside must
    // stay escaped.
    val howToData = "<h1 style=\"color: #5e9ca0;\">How to use app?</h1>\n" +
            "<p><span style=\"color: #ff0000;\"><strong>Way 1</strong></span></p>\n" +
            "<p><strong>1) Click Facebook or Instagram in this app</strong></p>\n" +
            "<p><strong>2) Log in to the official site</strong></p>\n" +
            "<p><strong>3) Play the video and click red button located in lower right</strong></p>\n" +
            "<p><strong>4) Click on Download icon. You are done.&nbsp;</strong></p>\n" +
            "<p><strong>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; OR</strong></p>\n" +
            "<p><span style=\"color: #ff0000;\"><strong>Way 2</strong></span></p>\n" +
            "<p><strong>1) Copy Post/video link from facebook app with three dots on side of post</strong></p>\n" +
            "<p><strong>2) Click Url in this app and paste your link and press download button.However we recommend the Way 1</strong></p>\n" +
            "<p><strong>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp;OR</strong></p>\n" +
            "<p><span style=\"color: #ff0000;\"><strong>Way 3</strong></span></p>\n" +
            "<p><strong>1) Click \"Share\" on the video from facebook app you like to download</strong></p>\n" +
            "<p><strong>2) Choose our app</strong></p>\n" +
            "<p><strong>3) Press download. But you might require to login if video is private.</strong></p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><span style=\"color: #ff0000;\"><strong>We recommend Way 1 which lets you download any video.</strong></span></p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p>&nbsp;</p>\n" +
            "<p><strong>&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp;&nbsp;</strong></p>"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how)
        // A null base URL loads the string directly as a page without fetching anything; the MIME
        // type must stay "text/html" for the tags to render rather than appear as plain text.
        webView.loadDataWithBaseURL(null, howToData, "text/html", "utf-8", null)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "How to use app"

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow reuses onBackPressed and returns true to mark the item handled; other items
        // go to super.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
