/*
 * Checks the rating flow: a category's fourth emoji or the settings screen opens KissRateActivity,
 * whose Yes or No dialog fragment sends a rating to the stub server. The activity always finishes
 * with result code 999. Ratings the server received pile up in the static RatingEndpoints.ratings
 * list across tests, so each test reads the entry at the list size it noted before acting. The
 * interactors reply on a worker thread, so every helper advances the paused main looper and also
 * sleeps in real time.
 */
package com.callavo.fernandoalonso.Core.KissRater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.Settings.View.SettingsActivity;
import com.callavo.fernandoalonso.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.RatingEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class KissRateTest {

    /**
     * Shared by all tests and never cleared.
     */
    private static final List<JsonObject> stored = RatingEndpoints.ratings;

    @Test
    public void yesFromACategoryStoresPositiveRatingOpensStoreAndRestartsWindow() throws Exception {
        // Started inside the test, so the application's earlier content fetch may have failed and
        // must be retried before the home grid is filled.
        StubServer.start();
        // The fetch that MyApplication started before the server is asked again after a pause.
        for (int i = 0; i < 100 && DataManager.shared.getCategories().isEmpty(); i++) pump(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pump(5);
        ((RecyclerView) home.findViewById(R.id.rv_categories)).getChildAt(0).performClick();
        pump(3);
        Intent toCategory = Shadows.shadowOf(home).getNextStartedActivity();
        // The category activity is built from the class named in the intent, because Robolectric
        // does not launch started activities.
        Activity category = Robolectric.buildActivity(
                Class.forName(toCategory.getComponent().getClassName()).asSubclass(Activity.class), toCategory).setup().get();
        pump(3);
        ((RecyclerView) category.findViewById(R.id.rv_stickers)).getChildAt(3).performClick();
        int before = stored.size();

        // The rating screen is started for a result with request code 999.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(category).getNextStartedActivityForResult();
        assertEquals(999, request.requestCode);
        KissRateActivity rate = open(request.intent);
        click(rate, "KR_MAIN_FRAGMENT", R.id.button_yes);
        waitForFinish(rate);

        // The new rating sits at the list size taken before Yes was tapped.
        JsonObject rating = stored.get(before);
        assertEquals("positive", rating.get("kind").getAsString());
        assertEquals("com.callavo.fernandoalonso", rating.get("app").getAsString());
        assertEquals("1.0", rating.get("appVersion").getAsString());
        assertEquals("", rating.get("message").getAsString());
        assertEquals(999, Shadows.shadowOf(rate).getResultCode());
        // After a positive rating the app's Play Store listing is opened.
        assertEquals("https://play.google.com/store/apps/details?id=com.callavo.fernandoalonso",
                Shadows.shadowOf(rate).getNextStartedActivity().getDataString());

        // The 5 ms sleep makes any stamp written after the result strictly greater than `sent`, so
        // the check proves the category restarted the window.
        long sent = System.currentTimeMillis();
        Thread.sleep(5);
        Shadows.shadowOf(category).receiveResult(request.intent, 999, null);
        assertTrue(category.getSharedPreferences("KissRate", Context.MODE_PRIVATE).getLong("KissRate", 0) > sent);
    }

    @Test
    public void reviewUnderFourCharactersIsRefusedThenALongerOneIsSentTrimmed() throws Exception {
        StubServer.start();
        KissRateActivity rate = fromSettings();
        // No opens the review fragment that review() finds by its tag.
        click(rate, "KR_MAIN_FRAGMENT", R.id.button_no);
        int before = stored.size();

        // Three characters are refused with a toast. Nothing is stored and the activity stays
        // open.
        review(rate, "abc");
        pump(5);
        assertEquals(rate.getString(R.string.error_longer_review), ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored.size());
        assertFalse(rate.isFinishing());

        // The surrounding spaces are trimmed before sending, leaving 15 characters.
        review(rate, "  Too few helmets  ");
        waitForFinish(rate);
        assertEquals("negative", stored.get(before).get("kind").getAsString());
        assertEquals("Too few helmets", stored.get(before).get("message").getAsString());
        assertEquals(999, Shadows.shadowOf(rate).getResultCode());
    }

    @Test
    public void failedCallEndsInErrorWithoutStoreListing() throws Exception {
        StubServer.start();
        KissRateActivity rate = fromSettings();
        // The server is stopped after the screen opens, so only the rating call fails. The
        // activity still finishes with 999 but starts no store listing.
        StubServer.stop();
        click(rate, "KR_MAIN_FRAGMENT", R.id.button_yes);
        waitForFinish(rate);

        assertTrue(rate.isFinishing());
        assertEquals(999, Shadows.shadowOf(rate).getResultCode());
        assertNull(Shadows.shadowOf(rate).getNextStartedActivity());
    }

    private static KissRateActivity fromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // In this app the tutorial_ib button of Settings starts the rating screen.
        settings.findViewById(R.id.tutorial_ib).performClick();
        return open(Shadows.shadowOf(settings).getNextStartedActivity());
    }

    private static KissRateActivity open(Intent intent) throws Exception {
        KissRateActivity rate = Robolectric.buildActivity(KissRateActivity.class, intent).setup().get();
        pump(1);
        return rate;
    }

    private static void click(KissRateActivity rate, String tag, int id) throws Exception {
        ((DialogFragment) rate.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(id).performClick();
        pump(1);
    }

    private static void review(KissRateActivity rate, String text) throws Exception {
        DialogFragment dialog = (DialogFragment) rate.getFragmentManager().findFragmentByTag("KISS_RATE_NO_FRAGMENT");
        ((EditText) dialog.getView().findViewById(R.id.editText_review)).setText(text);
        // Does not pump. The caller pumps or waits afterwards.
        dialog.getView().findViewById(R.id.button_send).performClick();
    }

    /** The interactors answer on a worker thread: wait up to 10 s for the activity to finish. */
    private static void waitForFinish(Activity activity) throws Exception {
        // Stops as soon as the activity is finishing. Otherwise it ends after 100 rounds without
        // failing, and the assertions that follow catch the miss.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            pump(1);
        }
    }

    private static void pump(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Advances the paused main looper's clock by 100 ms and runs the tasks that fall due.
            // The sleep then lets worker threads progress.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
