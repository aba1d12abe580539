package com.callavo.fernandoalonso;

import android.support.annotation.Nullable;
import android.view.View;

import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.daltetra.mcmsdk.activities.TrackingAppCompatActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base of the tracked screens that carry a banner ad (R.id.adView in their layout). The banner
 * shows only while ads are enabled in the configuration and neither the full version nor no ads
 * has been purchased.
 */
public class BaseAdActivity extends TrackingAppCompatActivity implements EventReceiver {

    private boolean adLoaded = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Re-evaluated on every resume, so a purchase made on another screen hides the banner
        // when the user comes back.
        setAdsVisible(shouldShowAds());
    }

    protected boolean shouldShowAds() {
        return ConfigurationManager.shared.isAdsEnabled()
                && !PurchaseManager.shared.isFullVersionPurchased()
                && !PurchaseManager.shared.isNoAdsPurchased();
    }

    /**
     * Shows or hides the banner; it is shown only where shouldShowAds allows it. The ad is
     * requested the first time it is shown; a layout without R.id.adView has no banner and nothing
     * happens.
     */
    public void setAdsVisible(boolean adsVisible) {
        AdView adView = findViewById(R.id.adView);

        if (adView == null) {
            return;
        }

        if (adsVisible && shouldShowAds()) {
            adView.setVisibility(View.VISIBLE);
            if (!adLoaded) {
                adView.loadAd(new AdRequest.Builder().build());
                adLoaded = true;
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the events the subclass subscribed to (the purchase events); the banner state is
     * re-evaluated for any of them.
     */
    @Override
    public void handleEvent(String eventName, @Nullable Object additionalData) {
        setAdsVisible(shouldShowAds());
    }
}
