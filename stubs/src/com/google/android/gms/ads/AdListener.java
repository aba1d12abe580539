// A small stand-in for Google Mobile Ads' AdListener, written for this project (the real service can't run here).
package com.google.android.gms.ads;

/**
 * Receives the events of an InterstitialAd. Each callback does nothing by default, so a subclass
 * overrides only the events it cares about.
 */
public class AdListener {

    public void onAdLoaded() {
        // No default reaction.
    }

    public void onAdFailedToLoad(int errorCode) {
        // No default reaction.
    }

    public void onAdClosed() {
        // No default reaction.
    }
}
