// A small stand-in for Google Mobile Ads' InterstitialAd, written for this project (the real service can't run here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad slot. There is no ad network here, so no load ever completes: isLoaded()
 * stays false and show() has nothing to display. loadAd reports no callback either, because a
 * listener that reloads on every failure would otherwise request again forever.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Keeps the request as the pending one; it is never answered since no ad can be fetched.
     */
    public void loadAd(AdRequest adRequest) {
        lastRequest = adRequest;
        Log.d(TAG, "No ad network available, ad unit " + adUnitId + " stays unloaded");
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Since nothing is ever loaded there is never an ad to display.
     */
    public void show() {
        Log.w(TAG, "The interstitial wasn't loaded yet, nothing to show");
    }
}
