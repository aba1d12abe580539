/*
 * Checks where each settings button leads and how the tutorial video is played. Screens.started
 * pulls the next started intent that matches a class name or action and drops the ones before it,
 * so each assertion reads the intent its own click caused. The keyboard tutorial goes through an
 * alert whose two buttons lead to different places. Home is expected to start the app video only
 * on its first launch in a test. Every test runs on a tall 400 by 1200 dp screen configuration.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.callavo.fernandoalonso.Core.InApp.BuyFullVersionActivity;
import com.callavo.fernandoalonso.Core.KissRater.KissRateActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.Settings.View.SettingsActivity;
import com.callavo.fernandoalonso.Modules.Tutorial.View.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SettingsTutorialTest {

    /**
     * The app tutorial video's URL. It is expected both from the settings button and from home's
     * first launch.
     */
    private static final String APP_VIDEO = "https://content.example/videos/app.mp4";

    @Test
    public void eachSettingsActionStartsWhatItNames() throws Exception {
        HomeActivity home = Screens.home(null);
        home.findViewById(R.id.ic_gear).performClick();
        // The intent recorded by the gear click is replayed into a real SettingsActivity.
        SettingsActivity settings = Screens.open(SettingsActivity.class, Screens.started(SettingsActivity.class.getName()));

        // The button with id tutorial_ib is expected to start KissRateActivity.
        settings.findViewById(R.id.tutorial_ib).performClick();
        assertNotNull(Screens.started(KissRateActivity.class.getName()));
        // restore_ib opens a chooser around a SENDTO intent. The scheme-specific part of its data
        // is the contact address.
        settings.findViewById(R.id.restore_ib).performClick();
        Intent mail = Screens.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@callavo.example", mail.getData().getSchemeSpecificPart());
        settings.findViewById(R.id.share_ic).performClick();
        Intent share = Screens.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Send emojis with Callavo Emojis: https://play.google.com/store/apps/details?id=com.callavo.fernandoalonso",
                share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.legal_ic).performClick();
        assertEquals("https://callavo.example/legal", Screens.started(Intent.ACTION_VIEW).getDataString());
        settings.findViewById(R.id.purchases_ic).performClick();
        assertNotNull(Screens.started(BuyFullVersionActivity.class.getName()));
        settings.findViewById(R.id.tutorial_app_icon).performClick();
        assertEquals(APP_VIDEO, Screens.started(TutorialActivity.class.getName()).getStringExtra("videoURL"));

        // The keyboard icon shows an alert. Its click handlers run through the main looper, hence
        // the pump after each button.
        settings.findViewById(R.id.tutorial_keyboard_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.pump(1);
        // The positive button leads to the system input method settings.
        assertNotNull(Screens.started(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
        settings.findViewById(R.id.tutorial_keyboard_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.pump(1);
        // The negative button plays the keyboard tutorial video instead.
        assertEquals("https://content.example/videos/keyboard.mp4",
                Screens.started(TutorialActivity.class.getName()).getStringExtra("videoURL"));
    }

    @Test
    public void homePlaysTheAppVideoOnceAndTutorialPlaysItsExtra() throws Exception {
        Screens.home(null);
        // The first home start launches the tutorial with the app video.
        Intent video = Screens.started(TutorialActivity.class.getName());
        assertEquals(APP_VIDEO, video.getStringExtra("videoURL"));
        // A second home start in the same test launches no tutorial, so the video plays once.
        Screens.home(null);
        assertNull(Screens.started(TutorialActivity.class.getName()));

        TutorialActivity tutorial = Screens.open(TutorialActivity.class, video);
        // The VideoView is the first child of the first child of the activity's content root.
        VideoView player = (VideoView) ((ViewGroup) ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(APP_VIDEO, Shadows.shadowOf(player).getVideoURIString());
        // The video is expected to be playing as soon as setup completes.
        assertTrue(player.isPlaying());
    }
}
