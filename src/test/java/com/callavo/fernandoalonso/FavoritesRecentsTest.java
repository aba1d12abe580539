/*
 * Robolectric tests of the favourites and recents screens against FavoriteManager and
 * RecentsManager. Each test opens the home screen first, then changes a manager and checks what
 * the grid, its count label and its empty text show. The first two tests also follow a tap on a
 * grid cell into the emoji detail screen and check the extras that start it. The third writes
 * stored id sets straight into SharedSharedPreferences before the home screen starts, then checks
 * which ids the managers keep. The helpers racing and ids read emojis from the first loaded
 * category and turn entity lists into ordered id lists for comparison.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Managers.FavoriteManager;
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.View.CategoryDetailActivity;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;
import com.callavo.fernandoalonso.Modules.Favorites.View.FavoritesActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.Recents.View.RecentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A tall screen qualifier, so the grids lay out the cells that the tests reach with getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FavoritesRecentsTest {

    /**
     * Reads from whatever DataManager has loaded, so it throws IndexOutOfBoundsException if no
     * category is loaded or the first one has no emoji at index; every caller runs it after
     * Screens.home.
     */
    private static EmojiEntity racing(int index) {
        return DataManager.shared.getCategories().get(0).getEmojis().get(index);
    }

    /**
     * Keeps the managers' order, so the assertions also check the order of the kept ids.
     */
    private static List<String> ids(ArrayList<EmojiEntity> emojis) {
        List<String> ids = new ArrayList<>();
        for (EmojiEntity emoji : emojis) ids.add(emoji.getId());
        return ids;
    }

    @Test
    public void favouritesScreenShowsFavoriteManagersEmojisOrTheEmptyState() throws Exception {
        HomeActivity home = Screens.home(null);
        home.findViewById(R.id.ic_star).performClick();
        // Builds the favourites screen from the intent the star tap started, while favourites are
        // still empty, and keeps the controller so the screen can be torn down and read after
        // destruction.
        ActivityController<FavoritesActivity> closed = Robolectric.buildActivity(FavoritesActivity.class, Screens.started(FavoritesActivity.class.getName())).setup();
        assertEquals(View.VISIBLE, closed.get().findViewById(R.id.tv_empty).getVisibility());
        // Runs pause, stop and destroy in the order a closed screen goes through before any
        // favourite changes.
        closed.pause().stop().destroy();

        // A closed screen no longer follows the favourites.
        FavoriteManager.shared.addToFavorites(racing(5));
        Screens.pump(1);
        // The destroyed screen still reads 0 emojis after a favourite was added and queued work
        // ran, so it no longer reacts to changes.
        assertEquals("0 emojis", ((TextView) closed.get().findViewById(R.id.emojis_count_tv)).getText().toString());
        home.findViewById(R.id.ic_star).performClick();
        // A new screen opened after the add shows the grid with exactly the one added emoji
        // instead of the empty text.
        FavoritesActivity favourites = Screens.open(FavoritesActivity.class, Screens.started(FavoritesActivity.class.getName()));
        RecyclerView grid = favourites.findViewById(R.id.rv_favs);
        assertEquals(View.INVISIBLE, favourites.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        // Tapping the only cell starts the detail screen at position 0 with a list of one emoji,
        // so the detail screen is limited to the favourites shown.
        grid.getChildAt(0).performClick();
        Intent emoji = Screens.started(EmojiDetailActivity.class.getName());
        assertEquals(0, emoji.getIntExtra(EmojiDetailActivity.CURRENT_POSITION, -1));
        assertEquals(1, emoji.getStringArrayListExtra(EmojiDetailActivity.EMOJI_DATA).size());

        // The last favourite removed elsewhere (emoji detail) while this screen is open.
        FavoriteManager.shared.removeFromFavorites(racing(5));
        Screens.pump(1);
        assertEquals("0 emojis", ((TextView) favourites.findViewById(R.id.emojis_count_tv)).getText().toString());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_empty).getVisibility());
        // The grid is hidden with INVISIBLE, not GONE, while the empty text turns VISIBLE.
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }

    @Test
    public void recentsScreenFollowsRecentsManagerWhileAnotherEmojiIsShared() throws Exception {
        HomeActivity home = Screens.home(null);
        // Added before the clock tap, so the recents screen starts with one emoji.
        RecentsManager.shared.addIfNeeded(racing(1));
        home.findViewById(R.id.ic_clock).performClick();
        RecentsActivity recents = Screens.open(RecentsActivity.class, Screens.started(RecentsActivity.class.getName()));
        RecyclerView grid = recents.findViewById(R.id.rv_recents);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        // The detail screen gets only the single recent emoji, matching the grid.
        assertEquals(1, Screens.started(EmojiDetailActivity.class.getName()).getStringArrayListExtra(EmojiDetailActivity.EMOJI_DATA).size());

        // Meanwhile a link from outside opens racing_3 on top of the task, and it is shared.
        Screens.home(new Intent(Intent.ACTION_VIEW, Uri.parse("callavo://racing/racing_3")));
        // The link first opens the category screen; the detail screen for the emoji is started
        // from there.
        Screens.open(CategoryDetailActivity.class, Screens.started(CategoryDetailActivity.class.getName()));
        Screens.pump(3);
        Screens.open(EmojiDetailActivity.class, Screens.started(EmojiDetailActivity.class.getName()))
                .findViewById(R.id.shareBtn).performClick();
        Screens.pump(1);
        // The grid built before the share now counts 2, so the open recents screen picks up the
        // shared emoji without being reopened.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void managersKeepOnlyTheIdsTheContentStillServes() throws Exception {
        // Saved before the home screen starts, so the managers read these sets while loading; the
        // stored ids include some that the served content does not offer.
        SharedSharedPreferences.shared.edit()
                .putStringSet(FavoriteManager.SharedPreferencesFavouriteKey, new HashSet<>(Arrays.asList("racing_1", "racing_hidden", "secret_1", "gone")))
                .putStringSet(RecentsManager.SharedPreferencesRecentsKey, new HashSet<>(Arrays.asList("podium_3", "racing_hidden", "gone")))
                .apply();
        Screens.home(null);
        assertEquals(Arrays.asList("racing_1"), ids(FavoriteManager.shared.getFavoriteEmojis()));
        // Of each stored set only one id is still served, and that id alone is kept.
        assertEquals(Arrays.asList("podium_3"), ids(RecentsManager.shared.getRecentEmojis()));
    }
}
