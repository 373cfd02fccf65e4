/*
 * Takes a link typed by the user, rejects empty text or text containing "youtube", and hands the
 * rest to FbActivity under the "posturl" extra before closing itself. A second button opens
 * FbActivity with no link and leaves this screen on the back stack. The toolbar Up arrow goes
 * through the same back handling as the system Back key.
 */
package com.telrebex.vd.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import com.telrebex.vd.R

class UrlDownloadActivity : BaseActivity() {
    override fun onBackPressed() {
        // showInterstitialAd(true) is called first, and both branches then close the screen
        // through super.onBackPressed.
        val interstitialShow = showInterstitialAd(true)
        if (interstitialShow)
        {
            super.onBackPressed()
        }
        else
        {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_url_download)
        title = "Url Downloader"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Button>(R.id.btnDownload).setOnClickListener()
        {
            val et = findViewById<EditText>(R.id.et)
            val txt = et.text.toString()

            if(TextUtils.isEmpty(txt))
            {
                findViewById<EditText>(R.id.et).error = "Please enter a url"
                return@setOnClickListener
            }

            if(txt.contains("youtube"))
            {
                findViewById<EditText>(R.id.et).error = "This url is not supported"
                return@setOnClickListener

            }
            val intent = Intent(this, FbActivity::class.java)
            intent.putExtra("posturl", txt)
            startActivity(intent)
            // Finishing here means Back from FbActivity skips this screen, unlike the btnFb path.
            this.finish()
        }

        findViewById<Button>(R.id.btnFb).setOnClickListener()
        {
            val intent = Intent(this, FbActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up is routed through onBackPressed so it also triggers the interstitial call; super
            // still runs afterwards.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
