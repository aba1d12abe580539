/*
 * Keeps the home screen's own copies of the category and banner lists taken from
 * DataManager.shared, and reloads them when DataManager announces a data refresh, then asks the
 * bound HomeActivity to redraw. The activity must construct it and call initialize with itself
 * before any refresh event arrives, because handleEvent reaches the view through getView.
 */
package com.callavo.fernandoalonso.Modules.Home.Presenter;

import android.support.annotation.Nullable;

import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Core.Presenter;
import com.callavo.fernandoalonso.Entity.BannerEntity;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import java.util.ArrayList;

/*
* This Presenter loads the model for the View
* */

public class HomePresenter extends Presenter<HomeActivity> implements EventReceiver{

    ArrayList<CategoryEntity> categories;
    ArrayList<BannerEntity> banners;

    public HomePresenter() {
        // Register for refresh Data
        EventManager.shared.subscribeTo(DataManager.DataRefresedEvent, this);
    }

    public ArrayList<CategoryEntity> getCategories(){
        return categories;
    }

    public ArrayList<BannerEntity> getBanners(){
        return banners;
    }

    public void getData(){
        // ArrayList.clone makes shallow copies, so these lists stay as they were until the next
        // getData even if DataManager replaces its own; the entities inside are shared.
        categories = (ArrayList<CategoryEntity>) DataManager.shared.getCategories().clone();

        banners = (ArrayList<BannerEntity>) DataManager.shared.getBanners().clone();
    }

    public boolean isPurchased(String productId){

        return PurchaseManager.shared.isCategoryPurchased(productId);
    }
    @Override
    public void handleEvent(String eventName, @Nullable Object eventData) {
        getData();
        getView().refreshData();
    }
}
