// Stand-in for the ad SDK (play-services-ads is not served): only what the app calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete();
}
