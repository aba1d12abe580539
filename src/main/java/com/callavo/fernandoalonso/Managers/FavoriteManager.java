/*
 * Keeps the user's favourite emojis as a list of entities, while only a set of their ids is stored
 * on disk in shared preferences. The list is rebuilt from that id set by matching it against every
 * emoji in DataManager's categories. The rebuild runs at construction and whenever DataManager
 * posts its refresh event, so ids with no current emoji drop out of the list. Adding or removing a
 * favourite saves the id set and posts this manager's own refresh event. DataManager.shared must
 * exist before initialize runs.
 */
package com.callavo.fernandoalonso.Managers;

import android.support.annotation.Nullable;

import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FavoriteManager implements EventReceiver {

    public static String DataRefresedEvent = "FavoriteManager_DataRefresedEvent";
    public static String SharedPreferencesFavouriteKey = "FavoriteManager_SharedPreferencesFavouriteKey";

    /**
     * After a rebuild, emojis appear in category order; additions go to the end until the next
     * rebuild.
     */
    private ArrayList<EmojiEntity> favoriteEmojis = new ArrayList<>();
    public static FavoriteManager shared;

    public static void initialize() {
        shared = new FavoriteManager();
    }

    private FavoriteManager() {

        // The subscription is made before the first check, so any refresh posted afterwards
        // rebuilds the list.
        EventManager.shared.subscribeTo(DataManager.DataRefresedEvent, this);

        verifyFavouritesWithCurrentValidEmojis();
    }

    @Override
    public void handleEvent(String eventName, @Nullable Object additionalData) {

        verifyFavouritesWithCurrentValidEmojis();
    }

    private void verifyFavouritesWithCurrentValidEmojis() {

        ArrayList<String> favourites = getFavoriteIdsFromDisk();

        // Iterates over a shallow copy of the category list rather than over DataManager's live
        // list.
        ArrayList<CategoryEntity> categoriesFromServer = ((ArrayList<CategoryEntity>) DataManager.shared.getCategories().clone());
        ArrayList<EmojiEntity> emojisFromServer = new ArrayList<>();

        for (int i = 0; i < categoriesFromServer.size(); i++) {
            emojisFromServer.addAll(categoriesFromServer.get(i).getEmojis());
        }

        ArrayList<EmojiEntity> checkedFavorites = new ArrayList<>();

        if (favourites != null) {
            for (int i = 0; i < emojisFromServer.size(); i++) {

                EmojiEntity emoji = emojisFromServer.get(i);

                // Matching is by id. With stored ids {a, b} and server emojis a and c, one
                // favourite remains; b drops out of memory but stays on disk until the next save.
                if (favourites.contains(emoji.getId())) {

                    checkedFavorites.add(emoji);
                }
            }
        }

        this.favoriteEmojis = checkedFavorites;
    }

    private ArrayList<String> getFavoriteIdsFromDisk() {

        // A missing key gives an empty list instead of null.
        Set<String> favoritesSet = SharedSharedPreferences.shared.getStringSet(SharedPreferencesFavouriteKey, null);

        ArrayList<String> array = new ArrayList<>();

        if (favoritesSet != null)
            array.addAll(favoritesSet);

        return array;
    }

    private void saveFavorites(Set<String> favs) {

        // apply writes in the background; the in-memory list has already been updated by then.
        SharedSharedPreferences.shared.edit().putStringSet(SharedPreferencesFavouriteKey, favs).apply();
    }

    private Set<String> getCurrentFavouritesIdSet() {

        ArrayList<String> ids = new ArrayList<>();

        for (EmojiEntity emoji : favoriteEmojis)
            ids.add(emoji.getId());

        // Rebuilt from the in-memory list, so saving drops any stored ids that no longer match a
        // server emoji.
        return new HashSet<String>(ids);
    }

    private void launchRefreshEvent() {

        EventManager.shared.post(DataRefresedEvent, null);
    }

    public ArrayList<EmojiEntity> getFavoriteEmojis() {

        return this.favoriteEmojis;
    }

    public void addToFavorites(EmojiEntity emoji) {

        // contains relies on EmojiEntity.equals; adding an emoji that is already present, or
        // removing one that is absent, does nothing and posts no event.
        if (!this.favoriteEmojis.contains(emoji)) {

            this.favoriteEmojis.add(emoji);
            saveFavorites(getCurrentFavouritesIdSet());
            launchRefreshEvent();
        }
    }

    public void removeFromFavorites(EmojiEntity emoji) {

        if (this.favoriteEmojis.contains(emoji)) {

            this.favoriteEmojis.remove(emoji);
            saveFavorites(getCurrentFavouritesIdSet());
            launchRefreshEvent();
        }
    }
}
