/*
 * Checks the category screen by tapping through the home grid, which the stub content fills. The
 * category's tabs switch its emoji grid. A tap on an emoji starts EmojiDetailActivity,
 * BuyFullVersionActivity or KissRateActivity. Each helper taps a child of a RecyclerView, pumps,
 * and takes the matching started intent from Screens, so every step depends on the previous screen
 * having started its successor.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.fernandoalonso.Core.InApp.BuyFullVersionActivity;
import com.callavo.fernandoalonso.Core.KissRater.KissRateActivity;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.View.CategoryDetailActivity;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The fixed tall 400×1200 dp screen lays out enough children for getChildAt to reach the tapped
 * positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CategoryDetailTest {

    /** Taps the home grid's category at that position and opens the screen it starts. */
    private static CategoryDetailActivity openCategory(int position) throws Exception {
        // Passing null means the home screen opens without a deep-link intent.
        HomeActivity home = Screens.home(null);
        ((RecyclerView) home.findViewById(R.id.rv_categories)).getChildAt(position).performClick();
        Screens.pump(3);
        return Screens.open(CategoryDetailActivity.class, Screens.started(CategoryDetailActivity.class.getName()));
    }

    /**
     * Returns the started intent of the expected class, or whatever Screens.started gives when the
     * tap started something else.
     */
    private static Intent tapEmoji(CategoryDetailActivity detail, int position, Class<?> expected) throws Exception {
        ((RecyclerView) detail.findViewById(R.id.rv_stickers)).getChildAt(position).performClick();
        Screens.pump(3);
        return Screens.started(expected.getName());
    }

    @Test
    public void categoryGridSwitchesWithTheTabsAndTapsOpenDetailOrPurchase() throws Exception {
        CategoryDetailActivity detail = openCategory(0);
        RecyclerView tabs = detail.findViewById(R.id.rv_tabs);
        RecyclerView grid = detail.findViewById(R.id.rv_stickers);
        TextView count = detail.findViewById(R.id.emojis_count_tv);
        // The first category has 3 tabs and 6 emojis, shown in 4 columns.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("6 emojis", count.getText().toString());
        Intent emoji = tapEmoji(detail, 0, EmojiDetailActivity.class);
        // The first emoji is passed with index 0, along with all 6 emojis of the category.
        assertEquals(0, emoji.getIntExtra(EmojiDetailActivity.CURRENT_POSITION, -1));
        assertEquals(6, emoji.getStringArrayListExtra(EmojiDetailActivity.EMOJI_DATA).size());

        // Moving the tabs to position 1 switches the grid to the second category, which has 4
        // emojis.
        tabs.smoothScrollToPosition(1);
        Screens.pump(20);
        assertEquals("4 emojis", count.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.obtained_tv).getVisibility());
        // The second emoji has no white layer drawable and the third has one. The tap at 320 sends
        // that third emoji to the purchase screen with category position 1.
        assertNull(((ImageView) grid.getChildAt(1).findViewById(R.id.whiteLayer)).getDrawable());
        assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.whiteLayer)).getDrawable());
        Intent buy = tapEmoji(detail, 2, BuyFullVersionActivity.class);
        assertEquals(1, buy.getIntExtra("CATEGORY_POSITION", -1));
    }

    @Test
    public void fourthFreeEmojiAsksForARatingOnceInFiveDays() throws Exception {
        CategoryDetailActivity detail = openCategory(0);
        // The first tap on the fourth emoji asks for a rating. The next tap on it opens its detail
        // instead, and alreadyRatedToday now reports true.
        assertNotNull(tapEmoji(detail, 3, KissRateActivity.class));
        assertNotNull(tapEmoji(detail, 3, EmojiDetailActivity.class));
        assertTrue(detail.alreadyRatedToday());

        // 6 × 24 × 3600 × 1000 = 518,400,000 ms. The L suffix makes the final multiplication long.
        long sixDaysAgo = new Date().getTime() - 6 * 24 * 3600 * 1000L;
        // A stamp six days old in the "KissRate" preference counts as not rated, which bounds the
        // window below six days.
        detail.getSharedPreferences("KissRate", Context.MODE_PRIVATE).edit().putLong("KissRate", sixDaysAgo).apply();
        assertFalse(detail.alreadyRatedToday());
    }

    @Test
    public void emojiDetailGetsTheViewableEmojisAndTheTappedOnesIndexAmongThem() throws Exception {
        HomeActivity home = Screens.home(null);
        // Paid emojis first: podium_4, podium_3, podium_2, podium_1.
        Collections.reverse(DataManager.shared.getCategories().get(1).getEmojis());
        ((RecyclerView) home.findViewById(R.id.rv_categories)).getChildAt(1).performClick();
        Screens.pump(3);
        CategoryDetailActivity detail = Screens.open(CategoryDetailActivity.class, Screens.started(CategoryDetailActivity.class.getName()));
        detail.alreadyRatedToday();

        // After the reversal the fourth child is podium_1. Only 2 of the category's emojis are
        // passed on, and podium_1 sits at index 1 of them.
        Intent emoji = tapEmoji(detail, 3, EmojiDetailActivity.class);
        ArrayList<String> passed = emoji.getStringArrayListExtra(EmojiDetailActivity.EMOJI_DATA);
        assertEquals(2, passed.size());
        assertEquals(1, emoji.getIntExtra(EmojiDetailActivity.CURRENT_POSITION, -1));
        assertTrue(passed.get(1).contains("\"podium_1\""));
    }
}
