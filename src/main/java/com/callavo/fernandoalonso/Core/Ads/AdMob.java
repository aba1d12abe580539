/*
 * Wraps one interstitial ad: launchInterstitial builds the ad object and its listener,
 * loadInterstitial requests an ad, and showAdInterstitial displays it once loaded.
 * launchInterstitial must run first, because the other methods use the ad object it creates and
 * nothing is loaded until loadInterstitial is called. After an ad closes or fails to load, the
 * listener requests another, so one is kept ready for the next show.
 */
package com.callavo.fernandoalonso.Core.Ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.callavo.fernandoalonso.R;

public class AdMob {

    String idInterstitial;
    InterstitialAd interstitialAd;
    Context context;



    //iniciar interstitial ad
    public void launchInterstitial(Context context) {
        //recuperar ids de recursos strings.xml
        idInterstitial = context.getResources().getString(R.string.admob_interstitial_id_torres);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(idInterstitial);

        //listener ad
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                //critical to continue using interstitial
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("", "AD FAILED TO LOAD: " + errorCode);

                //critical to continue using interstitial
                loadInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("", "AD LOADED SUCCESSFULLY");
            }
        });
    }

    //SHOW INTERSTITIAL IF LOADED
    public void showAdInterstitial() {
        // A missing or unloaded ad is only logged: the exception thrown below is caught here, so
        // callers never see it and nothing is shown.
        try {
            if(interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("", "PROBLEMA CARGANDO INTERSTITIAL ADMOB");
                throw new RuntimeException("AdMob interstitial not loaded");
            }
        } catch (Exception e) {
            Log.d("INFO: ", "Exception caught");
        }
    }

    //carga interstitial (para poder usarlo muchas veces)
    public void loadInterstitial() {
        // Each call builds a fresh request; the test device entry makes that device receive test
        // ads instead of live ones.
        AdRequest adRequest = new AdRequest
                .Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    //check si se ha cargado el anuncio
    public boolean isAdLoaded() {
        // Throws if called before launchInterstitial, since the ad object is null until then.
        return interstitialAd.isLoaded();
    }



    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
