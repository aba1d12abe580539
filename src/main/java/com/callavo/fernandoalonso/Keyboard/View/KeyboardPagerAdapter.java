/*
 * Supplies the emoji keyboard pager with three pages that the constructor builds once: the host's
 * Latin keyboard view, a recents grid and a favorites grid. The pages, titles and icons lists run
 * in parallel and are indexed by pager position, and getCount reads the titles list.
 * instantiateItem and destroyItem add and remove these prebuilt views rather than creating new
 * ones, so the same view object is reused each time a page returns. Each grid gets its own data
 * source, which reads the matching manager whenever it is asked for emojis.
 */
package com.callavo.fernandoalonso.Keyboard.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapter;
import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapterDataSource;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Keyboard.SoftKeyboard;
import com.callavo.fernandoalonso.Managers.FavoriteManager;
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;

public class KeyboardPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider, EmojisAdapterDataSource {

    /**
     * Runs in parallel with titles and icons: index i holds the view for pager position i.
     */
    private ArrayList<View> pages = new ArrayList<>();
    private Context context;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Integer> icons = new ArrayList<>();
    private ViewPager pager;
    private int keyboardHeight;
    private SoftKeyboard keyboard;

    public KeyboardPagerAdapter(final Context context, ViewPager pager, int keyboardHeight) {
        this.context = context;
        this.pager = pager;
        this.keyboardHeight = keyboardHeight;
        // The context must be the SoftKeyboard service; the Latin keyboard page and the keyboard
        // used by the page tap handlers both come from it.
        keyboard = (SoftKeyboard) context;

        pages.add(keyboard.getLatinKeyboardView());
        titles.add("");
        icons.add(R.mipmap.ic_keyboard_keyboard);

        // getView(4) builds a four-column grid. Whether the page shows the empty-message text or
        // the grid is decided here, once, from the item count at construction.
        pages.add(new KeyboardSinglePageView(context, "recents", keyboard, new EmojisAdapter(context, new EmojisAdapterDataSource() {
            @Override
            public ArrayList<EmojiEntity> getEmojis() {
                // Queried on each call instead of being copied here, so it returns
                // RecentsManager's list as it stands at that moment.
                return RecentsManager.shared.getRecentEmojis();
            }

            @Nullable
            @Override
            public CategoryEntity getCurrentCategory() {
                // No category applies to this page.
                return null;
            }
        })).getView(4));
        titles.add("recents");
        icons.add(R.mipmap.ic_recent_keyboard);

        pages.add(new KeyboardSinglePageView(context, "favorites", keyboard, new EmojisAdapter(context, new EmojisAdapterDataSource() {
            @Override
            public ArrayList<EmojiEntity> getEmojis() {
                return FavoriteManager.shared.getFavoriteEmojis();
            }

            @Nullable
            @Override
            public CategoryEntity getCurrentCategory() {
                return null;
            }
        })).getView(4));
        titles.add("favorites");
        icons.add(R.mipmap.ic_favs_keyboard);
    }

    @Override
    public int getCount() {
        // Three, one for each title added in the constructor.
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        pager.addView(pages.get(position), position, keyboardHeight);
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pager.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns each page's view as its own key object, so an identity
        // comparison matches a view to its page.
        return view == object;
    }

    @Override
    public int getPageIconResId(int position) {
        // Supplies the tab strip's icon for each position; the icons list must stay in step with
        // pages and titles.
        return icons.get(position);
    }

    @Override
    public ArrayList<EmojiEntity> getEmojis() {
        // The adapter's own data source answers with the recent emojis, the same list the recents
        // page uses.
        return RecentsManager.shared.getRecentEmojis();
    }

    @Nullable
    @Override
    public CategoryEntity getCurrentCategory() {
        return null;
    }
}
