// A small stand-in for Google Mobile Ads' AdView, written for this project (the real service can't run here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner ad slot usable from XML layouts. There is no ad network here, so a load never brings
 * an ad and the slot stays empty.
 */
public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the request as the pending one; it is never answered since no ad can be fetched.
     */
    public void loadAd(AdRequest adRequest) {
        lastRequest = adRequest;
        Log.d(TAG, "No ad network available, the banner stays empty");
    }
}
