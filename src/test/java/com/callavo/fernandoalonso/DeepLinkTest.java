package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Category;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Emoji;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.View.CategoryDetailActivity;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ss.com.bannerslider.Slider;

/**
 * The fixed tall screen keeps the home layout the banner and grid taps expect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DeepLinkTest {

    private static void tapBanner(Slider slider, int position) throws InterruptedException {
        // Scrolling first binds the page, because findViewHolderForAdapterPosition gives null for
        // a position that has no bound holder.
        slider.recyclerView.scrollToPosition(position);
        Screens.pump(1);
        slider.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.pump(3);
    }

    @Test
    public void webBannerOpensTheBrowserAndDeepLinkBannerItsCategory() throws Exception {
        HomeActivity home = Screens.home(null);
        Slider slider = home.findViewById(R.id.banner_slider1);
        tapBanner(slider, 0);
        // The first banner is a web link, so it starts ACTION_VIEW with its URL.
        assertEquals("https://callavo.example/news", Screens.started(Intent.ACTION_VIEW).getDataString());
        tapBanner(slider, 1);
        Intent category = Screens.started(CategoryDetailActivity.class.getName());
        // The second banner links to the category at index 1.
        assertEquals(1, category.getIntExtra(MyApplication.CURRENT_CATEGORY, -1));
    }

    @Test
    public void linkFromOutsideOpensItsEmojiThroughHomeAndCategory() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("callavo://podium/podium_2"));
        // The manifest's intent filter routes the link to HomeActivity.
        assertEquals(HomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Screens.home(link);
        Intent category = Screens.started(CategoryDetailActivity.class.getName());
        // "podium" is the category at index 1, and podium_2 sits at position 1 of the emojis
        // passed on.
        assertEquals(1, category.getIntExtra(MyApplication.CURRENT_CATEGORY, -1));
        Screens.open(CategoryDetailActivity.class, category);
        Screens.pump(3);
        Intent emoji = Screens.started(EmojiDetailActivity.class.getName());
        assertEquals(1, emoji.getIntExtra(EmojiDetailActivity.CURRENT_POSITION, -1));
        // Opening the emoji marks the event handled.
        assertNull(ExternalInvocationManager.shared.unhandledEvent);

        // A pending emoji of the first category, while the screen opens on Podium, switches to it.
        ExternalInvocationManager.shared.createEvent("racing/racing_2");
        Screens.open(CategoryDetailActivity.class, category);
        emoji = Screens.started(EmojiDetailActivity.class.getName());
        String shown = emoji.getStringArrayListExtra(EmojiDetailActivity.EMOJI_DATA).get(emoji.getIntExtra(EmojiDetailActivity.CURRENT_POSITION, -1));
        assertTrue(shown, shown.contains("\"racing_2\""));
    }

    @Test
    public void invocationMatchesAServedCategoryOrCategoryAndEmoji() throws Exception {
        Screens.home(null);
        ExternalInvocationManager manager = ExternalInvocationManager.shared;
        manager.createEvent("racing");
        assertEquals("racing", ((ExternalInvocationEvent_Category) manager.unhandledEvent).getCategoryEntity().getId());
        manager.createEvent("podium/podium_3");
        ExternalInvocationEvent event = manager.unhandledEvent;
        assertEquals("podium_3", ((ExternalInvocationEvent_Emoji) event).getEmoji().getId());

        // An unknown emoji, an extra path segment, a hidden emoji, an unknown category, a bare
        // emoji id and null must each leave the podium_3 event in place.
        for (String unmatched : new String[]{"podium/nope", "racing/racing_1/x", "racing/racing_hidden", "secret", "podium_3", null}) {
            manager.createEvent(unmatched);
            assertSame(unmatched, event, manager.unhandledEvent);
        }
        // handledEvent clears the pending event.
        manager.handledEvent();
        assertNull(manager.unhandledEvent);
    }
}
