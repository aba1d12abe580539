/*
 * Keeps a snapshot of the favourite emojis for the favourites screen and serves it to the emoji
 * grid adapter as its data source. initialize subscribes to the favourites-refresh event. Each
 * event takes a new snapshot from FavoriteManager and then asks the view to redraw, so getEmojis
 * always reflects the last snapshot taken.
 */
package com.callavo.fernandoalonso.Modules.Favorites.Presenter;

import android.support.annotation.Nullable;

import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapterDataSource;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.Presenter;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.FavoriteManager;
import com.callavo.fernandoalonso.Modules.Favorites.View.FavoritesActivity;

import java.util.ArrayList;

public class FavoritesPresenter extends Presenter<FavoritesActivity> implements EventReceiver, EmojisAdapterDataSource {


    /**
     * Empty until getFavoriteEmojis first runs; getEmojis returns this field as it stands.
     */
    ArrayList<EmojiEntity> favoriteEmojis = new ArrayList<>();



    @Override
    public void initialize(FavoritesActivity View) {

        super.initialize(View);
        EventManager.shared.subscribeTo(FavoriteManager.DataRefresedEvent, this);

    }

    public ArrayList<EmojiEntity> getFavoriteEmojis() {


        // Replaces the field with a clone of the manager's list on every call.
        favoriteEmojis  = (ArrayList<EmojiEntity>) FavoriteManager.shared.getFavoriteEmojis().clone();

        return favoriteEmojis;
    }

    @Override
    public void handleEvent(String name, @Nullable Object additionalData) {

        // The snapshot must be refreshed before the redraw, because refreshData reads it back
        // through getEmojis.
        getFavoriteEmojis();
        getView().refreshData();
    }

    @Override
    public ArrayList<EmojiEntity> getEmojis() {
        return favoriteEmojis;

    }

    @Nullable
    @Override
    public CategoryEntity getCurrentCategory() {
        return null;
    }

}
