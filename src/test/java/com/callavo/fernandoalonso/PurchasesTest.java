/*
 * Checks how PurchaseManager's shared instance routes purchases and reports them. Buy calls fail
 * in this environment and post error events, which one recorder collects as "event" or "event
 * data" strings in arrival order. purchaseSuccessful is called directly to reach the paid state.
 * The store screen is opened both without and with a category position. A category's sticker pack
 * is checked to take paid emojis once that category is bought. PurchaseManager.shared and
 * EventManager.shared persist across steps, so each test subscribes only the events it asserts on
 * and clears the list between phases.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.InApp.BuyFullVersionActivity;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchases through Checkout, which answers unpaid here; the paid path is reached from
 * this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    /**
     * Static and run once for the class, so the stub server is up before the first test builds any
     * activity.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Before MyApplication, whose start asks the servers for content and config.
        stubserver.StubServer.start();
    }

    /**
     * These ids are compared against what the code produces. FULL must equal the served config's
     * fullVersionPurchaseId, which the second test checks. RACING is the first category's purchase
     * id and PODIUM the second's, as the store screen reports them for positions 0 and 1.
     */
    static final String FULL = "com.callavo.fernandoalonso.fullversion";
    static final String NO_ADS = "com.callavo.fernandoalonso.noads";
    static final String PODIUM = "com.callavo.fernandoalonso.podium";
    static final String RACING = "com.callavo.fernandoalonso.racing";

    /**
     * Each entry is "name" or "name data". For example, a failed Podium category buy is recorded
     * as ErrorPurchaseCategoryEvent + " " + PODIUM. Asserts compare against List.of, so order and
     * count both matter.
     */
    final List<String> events = new ArrayList<>();
    // EventManager holds its receivers weakly: the test keeps this one.
    final EventReceiver recorder = (event, data) -> events.add(event + (data == null ? "" : " " + data));

    /**
     * Subscribes the single recorder to every given name, so all of them land in the same ordered
     * list.
     */
    void listen(String... names) {
        for (String name : names) {
            EventManager.shared.subscribeTo(name, recorder);
        }
    }

    @Test
    public void packButtonBuysThroughCheckoutAndClosesOnThePaidEvent() throws Exception {
        // Home is set up first so the content and config are loaded. awaitConfig waits for the
        // off-thread config, and pump(10) runs about a second of main-looper time.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.awaitConfig();
        Screens.pump(10);
        listen(PurchaseManager.ErrorPurchaseCategoryEvent);

        // As Settings opens it: on the first category, Racing.
        BuyFullVersionActivity store = Robolectric.buildActivity(BuyFullVersionActivity.class).setup().get();
        Screens.pump(10);
        // With no extras, the store screen targets the first category, Racing. The click makes one
        // purchase attempt, which fails here.
        store.findViewById(R.id.buyPack_btn).performClick();
        Screens.pump(5);
        // Exactly one event is expected, so one click gives one attempt and one error carrying
        // Racing's id.
        assertEquals(List.of(PurchaseManager.ErrorPurchaseCategoryEvent + " " + RACING), events);
        // Cleared so that the second screen's assertions see only the events it caused.
        events.clear();

        // As CategoryDetail opens it for Podium, the second category.
        Intent intent = new Intent().putExtra("CATEGORY_POSITION", 1);
        BuyFullVersionActivity buy = Robolectric.buildActivity(BuyFullVersionActivity.class, intent).setup().get();
        Screens.pump(10);
        TextView packButton = buy.findViewById(R.id.buyPack_btn);
        // Opened for a category, the pack button is expected to read "Unlock pack".
        assertEquals("Unlock pack", packButton.getText().toString());

        packButton.performClick();
        Screens.pump(5);
        assertEquals(List.of(PurchaseManager.ErrorPurchaseCategoryEvent + " " + PODIUM), events);
        // After the failed buy, Podium stays unpaid and the screen stays open.
        assertFalse(PurchaseManager.shared.isCategoryPurchased(PODIUM));
        assertFalse(buy.isFinishing());

        // A direct success for Podium takes the paid path. pump(2) lets the resulting event reach
        // the screen, which then finishes.
        PurchaseManager.shared.purchaseSuccessful(PODIUM);
        Screens.pump(2);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void idsRouteToFullVersionNoAdsOrCategory() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.awaitConfig();
        // Confirms that the config arrived and that its full-version id is FULL.
        assertEquals(FULL, ConfigurationManager.shared.fullVersionPurchaseId);
        listen(PurchaseManager.ErrorPurchaseNoAdsEvent, PurchaseManager.ErrorPurchaseFullVersionEvent,
                PurchaseManager.ErrorPurchaseCategoryEvent, PurchaseManager.PurchaseNoAdsEvent,
                PurchaseManager.PurchaseFullVersionEvent, PurchaseManager.PurchaseCategoryEvent);

        // InApp.buyProduct: Checkout has no billing service here and answers an error.
        PurchaseManager.shared.buyNoAds();
        // Each buy is pumped before the next one so its error arrives first, keeping the recorded
        // order fixed.
        Screens.pump(5);
        PurchaseManager.shared.buyFullVersion();
        Screens.pump(5);
        PurchaseManager.shared.buyCategory(PODIUM);
        Screens.pump(5);
        // Only the category error carries data, the category's id. The no-ads and full-version
        // errors have none.
        assertEquals(List.of(PurchaseManager.ErrorPurchaseNoAdsEvent, PurchaseManager.ErrorPurchaseFullVersionEvent,
                PurchaseManager.ErrorPurchaseCategoryEvent + " " + PODIUM), events);

        events.clear();
        // Each id updates its own flag: NO_ADS sets the no-ads state, and PODIUM the Podium
        // category.
        PurchaseManager.shared.purchaseSuccessful(NO_ADS);
        PurchaseManager.shared.purchaseSuccessful(PODIUM);
        Screens.pump(1);
        assertTrue(PurchaseManager.shared.isNoAdsPurchased());
        assertTrue(PurchaseManager.shared.isCategoryPurchased(PODIUM));
        // Buying one category unlocks neither the full version nor any other category.
        assertFalse(PurchaseManager.shared.isFullVersionPurchased());
        assertFalse(PurchaseManager.shared.isCategoryPurchased("com.callavo.fernandoalonso.other"));

        // The full version unlocks every category, even one never bought. The expected events show
        // that it also posts a second PurchaseNoAdsEvent.
        PurchaseManager.shared.purchaseSuccessful(FULL);
        Screens.pump(1);
        assertTrue(PurchaseManager.shared.isFullVersionPurchased());
        assertTrue(PurchaseManager.shared.isCategoryPurchased("com.callavo.fernandoalonso.other"));
        assertEquals(List.of(PurchaseManager.PurchaseNoAdsEvent, PurchaseManager.PurchaseCategoryEvent + " " + PODIUM,
                PurchaseManager.PurchaseFullVersionEvent, PurchaseManager.PurchaseNoAdsEvent), events);

        // Restore runs without billing answers and clears all three states before returning; the
        // asserts follow with no pump.
        PurchaseManager.shared.restorePurchases();
        assertFalse(PurchaseManager.shared.isFullVersionPurchased());
        assertFalse(PurchaseManager.shared.isNoAdsPurchased());
        assertFalse(PurchaseManager.shared.isCategoryPurchased(PODIUM));
    }

    @Test
    public void stickerPacksTakePaidEmojisOnlyOnceBought() throws Exception {
        // PurchaseManager gets a context from a bare activity, so CategoryEntity can read purchase
        // state without the home screen.
        PurchaseManager.initialize(Robolectric.buildActivity(Activity.class).get());
        // The category holds three visible emojis: a free png, a paid png and a free gif.
        CategoryEntity category = new CategoryEntity(new JSONObject("{id: 'podium', name: 'Podium', imageVersion: '1',"
                + " imageURL: 'https://content.example/images/cat_podium.png', purchaseIdAndroid: '" + PODIUM + "', hidden: false, emojis: ["
                + "{id: 'free', imageVersion: '1', imageURL: 'https://content.example/images/free.png', currentlyFree: true, hidden: false},"
                + "{id: 'paid', imageVersion: '1', imageURL: 'https://content.example/images/paid.png', currentlyFree: false, hidden: false},"
                + "{id: 'gif', imageVersion: '1', imageURL: 'https://content.example/images/flag.gif', currentlyFree: true, hidden: false}]}"));

        // Before the purchase the pack holds 1 sticker: the gif and the paid emoji are left out.
        // After it, the paid png joins for 2, and the gif is still excluded.
        assertEquals(1, category.toWhatsappStickerPack().get(0).getStickers().size());
        PurchaseManager.shared.purchaseSuccessful(PODIUM);
        assertEquals(2, category.toWhatsappStickerPack().get(0).getStickers().size());
    }
}
