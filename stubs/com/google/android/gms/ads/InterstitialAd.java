// Stand-in for the Google Mobile Ads SDK (not served by any registry here): an interstitial ad
// that never loads, so isLoaded() is always false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is ignored here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is ever shown, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }

    /** There is no ad service: nothing loads. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
