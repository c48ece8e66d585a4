// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the banner view of a
// layout; no ad ever loads, so it stays an empty view that, like the real one, takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no ad service: nothing loads. */
    public void loadAd(AdRequest request) {
    }
}
