/*
 * Callback for boot data loading: success delivers the banner and category lists, and error
 * carries no detail.
 */
package com.callavo.fernandoalonso.Interactor;

import com.callavo.fernandoalonso.Entity.BannerEntity;
import com.callavo.fernandoalonso.Entity.CategoryEntity;

import java.util.ArrayList;

public interface BootDataListener {

    void onLoadedBootData(ArrayList<BannerEntity> banners, ArrayList<CategoryEntity> categories);

    void onErrorBootData();
}
