/*
 * Serves the recent emojis to the recents screen and to the emoji adapter, working on its own copy
 * of the list held by RecentsManager. The copy is taken on demand and again on each refresh event,
 * after which the view is told to redraw.
 */
package com.callavo.fernandoalonso.Modules.Recents.Presenter;

import android.support.annotation.Nullable;

import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapterDataSource;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.Presenter;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.callavo.fernandoalonso.Modules.Recents.View.RecentsActivity;

import java.util.ArrayList;

public class RecentsPresenter extends Presenter<RecentsActivity> implements EventReceiver, EmojisAdapterDataSource {
    ArrayList<EmojiEntity> recentEmojis = new ArrayList<>();

    @Override
    public void initialize(RecentsActivity View) {
        super.initialize(View);

        EventManager.shared.subscribeTo(RecentsManager.DataRefresedEvent,this);
    }


    public ArrayList<EmojiEntity> getRecentEmojis(){
        // The clone is a shallow copy, so the adapter's list changes only when this method runs
        // again; the cast is needed because clone returns Object.
        recentEmojis = (ArrayList<EmojiEntity>) RecentsManager.shared.getRecentEmojis().clone();
        return recentEmojis;
    }

    @Override
    public void handleEvent(String name, @Nullable Object additionalData) {
        // The copy is replaced before the view refreshes, so the adapter reads the new list.
        getRecentEmojis();
        getView().refreshData();
    }

    @Override
    public ArrayList<EmojiEntity> getEmojis() {
        return recentEmojis;
    }

    @Nullable
    @Override
    public CategoryEntity getCurrentCategory() {
        return null;
    }
}
