// Stand-in for the ad SDK (play-services-ads is not served): only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
