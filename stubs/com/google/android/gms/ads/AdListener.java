// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the ad callbacks.
// No ad is ever shown, so onAdClosed is never called.
package com.google.android.gms.ads;

/**
 * Of the real callbacks, only onAdClosed is kept.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
