/*
 * Checks sharing and favourites on the emoji detail pager, opened by tapping the home grid and
 * then a category's second emoji, racing_2. Sharing waits for the emoji's file under Content/v1,
 * wraps an ACTION_SEND in a chooser and records the emoji as the most recent. The star toggles the
 * id in the shared favourites set, and the detail opened again reads that set back. When the pager
 * rests between pages, neither button acts.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Managers.FavoriteManager;
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.View.CategoryDetailActivity;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.Set;

/**
 * The fixed tall screen keeps the grid children the taps reach on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class EmojiDetailTest {

    @Test
    public void shareSendsTheDownloadedFileAndTheStarTogglesTheFavourite() throws Exception {
        HomeActivity home = Screens.home(null);
        ((RecyclerView) home.findViewById(R.id.rv_categories)).getChildAt(0).performClick();
        Screens.pump(3);
        CategoryDetailActivity category = Screens.open(CategoryDetailActivity.class, Screens.started(CategoryDetailActivity.class.getName()));
        ((RecyclerView) category.findViewById(R.id.rv_stickers)).getChildAt(1).performClick();
        Screens.pump(3);
        EmojiDetailActivity detail = Screens.open(EmojiDetailActivity.class, Screens.started(EmojiDetailActivity.class.getName()));

        File file = new File(detail.getFilesDir(), "Content/v1/racing_2.png");
        // Waits up to 50 pumps for the image download, so the share has a file to send.
        for (int i = 0; i < 50 && !file.isFile(); i++) Screens.pump(1);
        detail.findViewById(R.id.shareBtn).performClick();
        Intent send = Screens.started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's FileProvider authority rather than as a file path.
        assertEquals("content://com.callavo.fernandoalonso.fileprovider/content/v1/racing_2.png", uri.toString());
        assertTrue(file.isFile());
        assertEquals("racing_2", RecentsManager.shared.getRecentEmojis().get(0).getId());

        Button star = detail.findViewById(R.id.favBtn);
        star.performClick();
        // icon_star_2 is the full star.
        assertEquals(detail.getString(R.string.icon_star_2), star.getText().toString());
        assertEquals(Collections.singleton("racing_2"), storedFavourites());

        // Opened again among the category's emojis, the favourite shows the full star; a tap removes it.
        ((RecyclerView) category.findViewById(R.id.rv_stickers)).getChildAt(1).performClick();
        Screens.pump(3);
        detail = Screens.open(EmojiDetailActivity.class, Screens.started(EmojiDetailActivity.class.getName()));
        star = detail.findViewById(R.id.favBtn);
        assertEquals(detail.getString(R.string.icon_star_2), star.getText().toString());
        star.performClick();
        assertEquals(detail.getString(R.string.icon_star_empty), star.getText().toString());
        // The favourites key keeps an empty set after the last removal, because a missing key
        // would read back as null.
        assertEquals(Collections.emptySet(), storedFavourites());

        // Half a page across, as while the pager settles, no emoji is fully shown: the taps wait.
        RecyclerView pager = detail.findViewById(R.id.rv_pagerStickers);
        LinearLayoutManager pages = (LinearLayoutManager) pager.getLayoutManager();
        // Half the width of the fully visible page leaves two pages partly shown.
        pager.scrollBy(pages.findViewByPosition(pages.findFirstCompletelyVisibleItemPosition()).getWidth() / 2, 0);
        // This confirms that no page is fully visible before the taps.
        assertEquals(RecyclerView.NO_POSITION, pages.findFirstCompletelyVisibleItemPosition());
        detail.findViewById(R.id.shareBtn).performClick();
        star.performClick();
        assertNull(Screens.started(Intent.ACTION_CHOOSER));
        assertEquals(Collections.emptySet(), storedFavourites());
    }

    private static Set<String> storedFavourites() {
        // Reads straight from the stored preferences, so the check does not go through
        // FavoriteManager's own state.
        return SharedSharedPreferences.shared.getStringSet(FavoriteManager.SharedPreferencesFavouriteKey, null);
    }
}
