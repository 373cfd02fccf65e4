/*
 * Gives each activity that extends it an interstitial ad, loaded in onCreate, and a banner ad
 * loaded on its first resume. Subclasses call showInterstitialAd, which installs a close listener
 * and shows the ad only if it has finished loading. When exitAfterAd is set, the activity finishes
 * after the ad closes, or right away if no ad is ready. The interstitial is created in onCreate,
 * which must run before showInterstitialAd because that method dereferences it with !!.
 */
package com.telrebex.vd.ui

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.telrebex.vd.R

open class BaseActivity : AppCompatActivity() {
    private var mInterstitialAd: InterstitialAd? = null
    private var isBannerShown = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.adUnitId = getString(R.string.inter)
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
    }

    fun showInterstitialAd(exitAfterAd: Boolean = false): Boolean {
        // The listener is replaced on every call, so only the latest exitAfterAd value decides
        // what happens on close.
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                if (exitAfterAd) {
                    //exitAfterAd is true, so finish the activity once the ad is closed.
                    finish()
                } else {
                    if (mInterstitialAd != null) {
                        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        }

        // Returns true only when an ad was actually shown, so callers can tell it from the
        // immediate-finish path.
        return if (mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
            Log.v("interstitialcheck", "m in if")
            true

        } else {
            if (exitAfterAd) {
                finish()
            }
            Log.v("interstitialcheck", "m in else")
            false

        }



    }

    private fun showBanner() {


        // The view is looked up as nullable, so layouts without a banner view skip loading.
        val adView: AdView? = findViewById(R.id.banner)

        if (adView != null) {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }

    override fun onResume() {
        super.onResume()

        // isBannerShown stops the banner from reloading on each later resume of the same instance.
        if (!isBannerShown) {
            showBanner()
            isBannerShown = true
        }
    }
}
