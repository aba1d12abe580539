/*
 * Holds the data behind the category detail screen: a copy of DataManager's category list, the
 * selected category, and sticker packs built from the categories. The view calls initialize, then
 * getData with its launching intent; setCurrentCategory switches category and asks the view to
 * reload. Each DataManager refresh recopies the list and reloads the view, and the presenter also
 * serves the selected category's emojis to emoji adapters.
 */
package com.callavo.fernandoalonso.Modules.CategoryDetail.Presenter;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapterDataSource;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.Presenter;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Entity.WhatsappStickerPack;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.View.CategoryDetailActivity;
import com.callavo.fernandoalonso.MyApplication;

import java.util.ArrayList;

public class CategoryDetailPresenter extends Presenter<CategoryDetailActivity> implements EventReceiver, EmojisAdapterDataSource {


    // DATA //

    public CategoryEntity currentCategory;

    public ArrayList<CategoryEntity> categories = new ArrayList<>();

    public ArrayList<WhatsappStickerPack> whatsappStickerPacks = new ArrayList<WhatsappStickerPack>();

    // INITIALIZE PRESENTER //
    @Override
    public void initialize(CategoryDetailActivity View) {
        super.initialize(View);

        // Each time the screen initializes, the value stored under Application_PacksConvertedKey
        // is reset to zero.
        SharedSharedPreferences.shared.edit().putInt("Application_PacksConvertedKey", 0).apply();
        EventManager.shared.subscribeTo(DataManager.DataRefresedEvent, this);
    }

    public void getData(Intent intent) {
        getCategoryData();

        try {
            // The index comes from the intent extra, defaulting to 0; an index outside the list is
            // swallowed and currentCategory stays as it was, null on first use.
            this.currentCategory = DataManager.shared.getCategories().get(intent.getIntExtra(MyApplication.CURRENT_CATEGORY, 0));
        } catch (IndexOutOfBoundsException e) {

        }
    }

    //Important to get the categories clone
    public void getCategoryData() {
        // ArrayList.clone is shallow, so the copy holds the same category objects, which lets
        // indexOf below find the current category taken from DataManager's list.
        this.categories = (ArrayList<CategoryEntity>) DataManager.shared.getCategories().clone();
    }

    //Set current category

    public void setCurrentCategory(int category) {
        // Throws IndexOutOfBoundsException for an index outside the copied list, before the view
        // is told to reload.
        this.currentCategory = categories.get(category);
        getView().reloadEmojisCountTv();
        getView().reloadEmojiData();
    }

    public int getCurrentCategoryIndex() {
        // Returns -1 when currentCategory is not found in the copied list.
        return this.categories.indexOf(currentCategory);
    }

    public int getCategoryIndex(CategoryEntity categoryEntity) {
        return this.categories.indexOf(categoryEntity);
    }

    public void convertCategoriesToPacks () {
        whatsappStickerPacks.clear();

        if (categories != null && categories.size() > 0) {
            for (CategoryEntity categoryEntity  : categories) {
                whatsappStickerPacks.addAll(categoryEntity.toWhatsappStickerPack());
            }
        }
    }

    public ArrayList<WhatsappStickerPack> getWhatsappStickerPacks() {
        return whatsappStickerPacks;
    }

    // EVENT RECEIVER HANDLER //

    @Override
    public void handleEvent(String name, @Nullable Object additionalData) {
        // currentCategory is not reassigned here, so it keeps pointing at the object chosen before
        // the refresh.
        getCategoryData();
        getView().reloadCategoryData();
        getView().reloadEmojiData();
    }

    // EMOJI ADAPTER DATA SOURCE //

    @Override
    public ArrayList<EmojiEntity> getEmojis() {
        return this.currentCategory.getEmojis();
    }

    @Override
    @Nullable
    public CategoryEntity getCurrentCategory() {
        return currentCategory;
    }
}
