/*
 * Keeps the list of recently used emojis, persisting only their ids as a string set under
 * SharedPreferencesRecentsKey. initialize must run before shared is used; the constructor
 * subscribes to DataManager's refresh event and rebuilds the list, and each later refresh rebuilds
 * it again, dropping saved ids that no longer match any emoji. addIfNeeded and removeFromRecents
 * change the list, save the id set and post DataRefresedEvent so views can reload.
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

public class RecentsManager implements EventReceiver {

    public static RecentsManager shared;

    public static String DataRefresedEvent = "RecentsManager_DataRefresedEvent";
    public static String SharedPreferencesRecentsKey =  "RecentsManager_SharedPreferencesRecentsKey";

    private ArrayList<EmojiEntity> recentEmojis = new ArrayList<>();

    private RecentsManager() {
        EventManager.shared.subscribeTo(DataManager.DataRefresedEvent, this);
        verifyRecentsWithCurrentValidEmojis();
    }

    public static void initialize() {
        RecentsManager.shared = new RecentsManager();
    }

    /**
     * Walks every emoji of every category in DataManager's order and keeps those whose id was
     * saved, so the rebuilt order follows the category data, not the order of use; for example,
     * saved ids {b, a} with emojis a, b, c give [a, b].
     */
    private void verifyRecentsWithCurrentValidEmojis() {
        ArrayList<String> recents = getRecentIdsFromDisk();

        ArrayList<CategoryEntity> categoriesFromServer = (ArrayList<CategoryEntity>) DataManager.shared.getCategories().clone();
        ArrayList<EmojiEntity> emojisFromServer = new ArrayList<>();
        for (int i = 0; i < categoriesFromServer.size(); i++) {
            emojisFromServer.addAll(categoriesFromServer.get(i).getEmojis());
        }

        ArrayList<EmojiEntity> checkedRecents = new ArrayList<>();
        if (recents != null ) {
            for (EmojiEntity emoji : emojisFromServer) {
                if (recents.contains(emoji.getId())) {
                    checkedRecents.add(emoji);
                }
            }
        }
        this.recentEmojis = checkedRecents;
    }

    /**
     * Returns an empty list, not null, when nothing has been saved yet.
     */
    private ArrayList<String> getRecentIdsFromDisk() {
        Set<String> recentIds = SharedSharedPreferences.shared.getStringSet(SharedPreferencesRecentsKey, null);
        ArrayList<String> list;
        if (recentIds != null) {
            list = new ArrayList<>();
            list.addAll(recentIds);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    private void saveRecents(Set<String> recents) {
        SharedSharedPreferences.shared.edit().putStringSet(SharedPreferencesRecentsKey, recents).apply();
    }

    private Set<String> getCurrentRecentIdSet() {
        ArrayList<String> ids = new ArrayList<>();
        for (EmojiEntity emoji : recentEmojis) {
            ids.add(emoji.getId());
        }
        return new HashSet<>(ids);
    }

    private void launchRefreshEvent() {
        EventManager.shared.post(DataRefresedEvent, null);
    }

    // GETTERS AND SETTERS


    public ArrayList<EmojiEntity> getRecentEmojis() {
        return recentEmojis;
    }

    public void addIfNeeded(EmojiEntity emojiEntity) {
        if (!recentEmojis.contains(emojiEntity)) {
            // New emojis go to the front, but the set saved below keeps no order, so the next
            // rebuild reorders them by the category data.
            recentEmojis.add(0, emojiEntity);
            saveRecents(getCurrentRecentIdSet());
            launchRefreshEvent();
        }
    }

    public void removeFromRecents(EmojiEntity emoji) {
        if (recentEmojis.contains(emoji)) {
            recentEmojis.remove(emoji);
            saveRecents(getCurrentRecentIdSet());
            launchRefreshEvent();
        }
    }

    // MARK: EVENT RECEIVER

    @Override
    public void handleEvent(String name, @Nullable Object additionalData) {
        // The event name is ignored; the rebuild posts no DataRefresedEvent of its own.
        verifyRecentsWithCurrentValidEmojis();
    }
}
