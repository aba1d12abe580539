/*
 * Checks the ad banner and the house-ads popup by driving HomeActivity under Robolectric against a
 * stub server. The server starts once before the class and is restarted after every test, so each
 * test reads the house-ads setting afresh even though the first test changes it with a PUT.
 * `started` looks through the intents the home screen has started for one of a given class, so a
 * test can assert on the popup with other screens started in between.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.callavo.fernandoalonso.Core.Ads.PopUpInterstitial;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;


import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The banner after the splash and on purchases, and the house-ads popup. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before MyApplication, whose start asks the servers for content and config.
        stubserver.StubServer.start();
    }

    /** The next started activity of the given class, skipping others (the tutorial video). */
    static Intent started(ShadowActivity activity, Class<?> type) {
        // Each call to getNextStartedActivity takes the intent off Robolectric's queue, so the
        // intents skipped here are gone and a later call starts after the match.
        for (Intent intent; (intent = activity.getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        // Returned once the queue runs dry; the test relies on this to assert that no popup was
        // started.
        return null;
    }

    /**
     * Without the restart, the `"active": 0` PUT of the first test would still switch house ads
     * off in the next test.
     */
    @After
    public void resetServer() throws Exception {
        // A new start reads the house-ads setting from stubs/data again.
        stubserver.StubServer.stop();
        stubserver.StubServer.start();
    }

    @Test
    public void bannerAfterSplashHiddenOnPurchaseAndHouseAdPopup() throws Exception {
        // setup() takes the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.awaitConfig();
        // Waits for the splash to end, because the banner's visibility is checked after the
        // splash.
        Screens.pump(25);
        assertTrue(ConfigurationManager.shared.isAdsEnabled());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        home.openPubliKissapp();
        Screens.pump(10);
        // The popup has to be picked out of the started intents because the tutorial video may
        // have been started before it.
        Intent popupIntent = started(Shadows.shadowOf(home), PopUpInterstitial.class);
        // Robolectric records started intents but does not launch them, so the popup activity is
        // built from its intent here.
        PopUpInterstitial popup = Robolectric.buildActivity(PopUpInterstitial.class, popupIntent).setup().get();
        Screens.pump(10);
        WebView page = popup.findViewById(R.id.webview);
        // The page URL the stub server gives for the house ad.
        assertEquals("https://ads.example/page/promo.html", Shadows.shadowOf(page).getLastLoadedUrl());
        popup.findViewById(R.id.ibCerrar).performClick();
        assertTrue(popup.isFinishing());

        // Turns house ads off on the stub server with an empty URL. close() releases the response
        // body.
        new OkHttpClient().newCall(new Request.Builder().url(PopUpInterstitial.INTERSTITIAL_URL)
                .put(RequestBody.create(MediaType.get("application/json"), "{\"active\": 0, \"url\": \"\"}")).build()).execute().close();
        home.openPubliKissapp();
        Screens.pump(10);
        // With the ad inactive, a second tap starts no popup, so started() returns null.
        assertNull(started(Shadows.shadowOf(home), PopUpInterstitial.class));

        // A successful full-version purchase must hide the banner, which was shown until then.
        PurchaseManager.shared.purchaseSuccessful(ConfigurationManager.shared.fullVersionPurchaseId);
        Screens.pump(2);
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void bannerStaysHiddenAfterSplashWhenTheConfigTurnsAdsOff() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.awaitConfig();
        // As a config with "adsEnabledAndroid": false would, before the splash ends.
        ConfigurationManager.shared.adsEnabled = false;
        Screens.pump(25);
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
    }
}
