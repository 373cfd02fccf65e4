/*
 * Hosts an in-app browser that opens one of two fixed mobile sites, a shared link or a passed
 * link, and collects video addresses from the pages it shows. Each resource load makes the page
 * send its full HTML back through a JavaScript bridge. A background thread parses that HTML and
 * adds each video source containing ".mp4" to the download dialog, and the download button
 * animates once. Tapping the button opens the dialog, but before Android 10 storage permission is
 * checked first and requested if missing.
 */
package com.telrebex.vd.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telrebex.vd.R
import com.telrebex.vd.adapter.DownloadAdapter

import kotlinx.android.synthetic.main.activity_fb.*

import org.jsoup.Jsoup

class FbActivity : BaseActivity(), DownloadAdapter.DownloadClickListener {
    /**
     * Floating animation for the download button, loaded in onCreate and null until then, so the
     * background scan checks it before use.
     */
    var anim: Animation? = null
    lateinit var downloadDialog: DownloadDialog
    /**
     * Stays true until the first video is found, then is set false and never reset in this class,
     * so the button animates at most once per activity instance.
     */
    var notVibrate: Boolean = true
    override fun onDownloadClicked(url: String) {
        showInterstitialAd()
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fb)


        anim = AnimationUtils.loadAnimation(this, R.anim.floating_anim)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        downloadDialog = DownloadDialog(this)
        // Below Android 10 (API 29), both storage permissions must be held before the dialog
        // opens; otherwise they are requested and onRequestPermissionsResult opens it on grant.
        btnDownload.setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (checkPermission()) {
                    downloadDialog.show(supportFragmentManager, "download_dialog")
                } else {
                    requestPermission()
                }
            } else {
                downloadDialog.show(supportFragmentManager, "download_dialog")
            }
        }

        val webSetting = webView.settings
        webSetting.javaScriptEnabled = true
        // Replaces the default user agent with a fixed mobile-browser string, so the sites serve
        // pages as they would to that browser.
        webView.settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko; googleweblight) Chrome/38.0.1025.166 Mobile Safari/535.19"
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.webChromeClient = WebChromeClient()
        // Exposes MyJavaScriptInterface to page scripts as window.HtmlViewer, the name the script
        // injected in onLoadResource calls.
        webView.addJavascriptInterface(MyJavaScriptInterface(this), "HtmlViewer")
        webView.webViewClient = object : WebViewClient() {


            // Runs for every resource the page loads, so the document is rescanned many times per
            // page and videos inserted later by scripts are still caught; the same address can
            // reach addUrl repeatedly.
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                // Hand the current page HTML to the JavaScript interface to look for videos
                webView.loadUrl(
                    "javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');"
                )
            }

            override fun onPageFinished(view: WebView, url: String) {


            }
        }

        // Load order: a shared link wins; otherwise a "posturl" extra that is an http(s) URL;
        // otherwise the "url" extra picks the site, with "i" selecting the first mobile site and
        // any other value, including none, the second.
        if (!onSharedIntent()) {
            val postUrl = intent?.extras?.getString("posturl")
            if (!TextUtils.isEmpty(postUrl) && isWebUrl(postUrl)) {
                webView.loadUrl(postUrl)
                webView.reload()
                Log.v("loadingcheck", "I am loaded 2")
            } else {
                val url = intent?.extras?.getString("url")
                if (TextUtils.equals(url, "i")) {
                    webView.loadUrl("https://m.instagram.com")
                    webView.reload()
                    title = "Instagram"
                    Log.v("loadingcheck", "I am loaded 3")
                } else {
                    webView.loadUrl("https://m.facebook.com")
                    webView.reload()
                    title = "Facebook"
                    Log.v("loadingcheck", "I am loaded 4")
                }
            }
        }
    }

    /**
     * Request code 100 must match the check in onRequestPermissionsResult, which opens the dialog
     * on success.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 100
        )
    }

    /**
     * True only when both write and read storage permissions are granted; one alone is not enough.
     */
    private fun checkPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val result1 =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // Only the first entry, the write permission in request order, decides; an empty
            // array, as after a cancelled request, shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadDialog.show(supportFragmentManager, "download_dialog")
            } else {
                Toast.makeText(
                    this,
                    "We need storage permission to download file.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_refresh, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.refresh -> {
                webView.reload()
                return true
            }
            android.R.id.home -> {
                showInterstitialAd(true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back first walks the WebView history; only on the first page does it call
     * showInterstitialAd(true), and super is not called.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            showInterstitialAd(true)
        }
    }

    val howToData =
        "<h2 style=\"color: #5e9ca0;\">We cannot load this content. Sorry for that</h1><br/> But is your device connected to internet?\n"

    /**
     * Returns true only when a SEND intent with a text/ MIME type carries an http(s) URL in
     * EXTRA_TEXT and that URL was loaded; a MAIN launch just logs and returns false, so onCreate
     * falls back to its extras.
     */
    private fun onSharedIntent(): Boolean {
        var found = false
        val receivedIntent = intent
        val receivedAction = receivedIntent.action
        val receivedType = receivedIntent.type
        if (receivedAction == Intent.ACTION_SEND) {
            // check mime type
            when {
                receivedType!!.startsWith("text/") -> {
                    val receivedText: String? = receivedIntent.getStringExtra(Intent.EXTRA_TEXT)
                    if (receivedText != null && isWebUrl(receivedText)) {
                        webView.loadUrl(receivedText)
                        webView.reload()
                        Log.v("loadingcheck", "I am loaded 5")
                        found = true
                    }
                }
            }
        } else if (receivedAction == Intent.ACTION_MAIN) {
            Log.e("sharecheck", "onSharedIntent: nothing shared")
        }
        return found
    }

    private fun isWebUrl(url: String?): Boolean {
        val scheme = url?.let { Uri.parse(it.trim()).scheme } ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    inner class MyJavaScriptInterface constructor(private val ctx: Context) {
        @JavascriptInterface
        fun showHTML(html: String) {
            // showHTML is called from page script on a WebView thread; each call starts its own
            // parsing thread, so several scans may run at once.
            object : Thread() {
                override fun run() {
                    val doc = Jsoup.parse(
                        html
                    )
                    val videos = doc.select("video")
                    videos.forEach { video ->
                        val newUrl = video.attr("src")
                        // Substring match: a src such as ".../v.mp4?x=1" qualifies, while a src
                        // without ".mp4" anywhere is skipped.
                        if (newUrl.contains(".mp4") && downloadDialog != null) {
                            downloadDialog.addUrl(newUrl)
                            // View animation must start on the main thread, hence runOnUiThread
                            // from this worker.
                            runOnUiThread {
                                if (anim != null && notVibrate) {
                                    notVibrate = false
                                    anim!!.duration = 300
                                    btnDownload.startAnimation(anim)
                                }
                            }
                        }
                    }

                }
            }.start()
        }
    }

    /**
     * Coming back after the activity was stopped opens LockScreenActivity when both the "lock" and
     * "resume" preferences are true; a missing preference counts as false.
     */
    override fun onRestart() {
        super.onRestart()
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val resume = sharedPrefs.getBoolean("resume", false)
        val lockActivated = sharedPrefs.getBoolean("lock", false)
        if (lockActivated && resume) {
            val intent = Intent(this, LockScreenActivity::class.java)
            startActivity(intent)
        }
    }


}
