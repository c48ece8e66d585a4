// Stand-in for the Google Mobile Ads SDK (not served by any registry here): an ad request, which
// no ad ever answers.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * The real Builder's options, such as addTestDevice, are absent here.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
