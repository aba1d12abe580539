/*
 * Robolectric test that follows the home slider's mask banner into PrintActivity and checks that
 * printing stays locked until the full version is bought. It waits for the config refresh to set
 * fullVersionPurchaseId, finds the first banner whose custom action is a mask, taps it and builds
 * the screen from the intent that tap started. Before the purchase, the print button is disabled
 * and the full-version button raises PurchaseManager's error event, captured by recorder. After
 * purchaseSuccessful, two new openings hide that button, and each print click sends one job named
 * mask.jpg to ShadowPrintManager.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Entity.CustomActionEntity_Mask;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.Print.View.PrintActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.Slider;
import stubserver.ShadowPrintManager;

/** The mask banner opens PrintActivity; printing needs the full version. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before MyApplication, whose start asks the servers for content and config.
        stubserver.StubServer.start();
    }

    /**
     * Names of the error events received, in order.
     */
    final List<String> errors = new ArrayList<>();
    // EventManager holds its receivers weakly: the test keeps this one.
    final EventReceiver recorder = (event, data) -> errors.add(event);

    @Test
    public void maskBannerOpensPrintWhichPrintsOnlyWithTheFullVersion() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The config refresh runs off the main thread.
        for (int i = 0; i < 200 && ConfigurationManager.shared.fullVersionPurchaseId.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Screens.pump(10);
        int mask = 0;
        // Walks the banners from index 0 to the first one with a mask action; it throws
        // IndexOutOfBoundsException if no banner has one.
        while (!(home.getPresenter().getBanners().get(mask).getCustomAction() instanceof CustomActionEntity_Mask)) {
            mask++;
        }
        Slider slider = home.findViewById(R.id.banner_slider1);
        // Scrolls first, because findViewHolderForAdapterPosition returns null for a position that
        // has not been laid out.
        slider.recyclerView.scrollToPosition(mask);
        Screens.pump(1);
        slider.recyclerView.findViewHolderForAdapterPosition(mask).itemView.performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the started intent, so the screen gets the mask banner's extras.
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        Screens.pump(10);
        assertNotNull(((ImageView) print.findViewById(R.id.mask_image)).getDrawable());
        assertFalse(print.findViewById(R.id.printBtn).isEnabled());
        // Subscribed only after the screen is set up, so only events from the tap below are
        // recorded.
        EventManager.shared.subscribeTo(PurchaseManager.ErrorPurchaseFullVersionEvent, recorder);
        print.findViewById(R.id.fullversionBtn).performClick();
        Screens.pump(5);
        // The tap without a purchase yields exactly one error event.
        assertEquals(List.of(PurchaseManager.ErrorPurchaseFullVersionEvent), errors);

        PurchaseManager.shared.purchaseSuccessful(ConfigurationManager.shared.fullVersionPurchaseId);
        // The first opening downloads the mask again, the second reads it from disk: both print.
        assertTrue(new File(print.getFilesDir(), "Content/v1/mask_helmet.png").delete());
        for (int opening = 0; opening < 2; opening++) {
            print = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
            Screens.pump(10);
            assertEquals(View.GONE, print.findViewById(R.id.fullversionBtn).getVisibility());
            assertTrue(print.findViewById(R.id.printBtn).isEnabled());
            // Cleared on each opening, so the count covers only this click.
            ShadowPrintManager.jobs.clear();
            print.findViewById(R.id.printBtn).performClick();
            assertEquals(1, ShadowPrintManager.jobs.size());
            assertEquals("mask.jpg", ShadowPrintManager.jobs.get(0).name);
        }
    }
}
