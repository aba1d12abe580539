/*
 * Tracks in-app purchase state for three kinds of product: a no-ads unlock, a full-version unlock
 * and per-category unlocks, keeping the flags and the bought category ids in shared preferences.
 * The buy methods log a "try" marketing event and hand a product id to InApp. purchaseSuccessful
 * and purchaseError route an id back to the matching handler by comparing it with the configured
 * full-version and no-ads ids, treating any other id as a category. Each success handler records
 * the purchase, logs analytics and posts an EventManager event for listeners. initialize must run
 * with an Activity before shared is used, and it also initialises InApp.
 */
package com.callavo.fernandoalonso.Core.InApp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Managers.MarketingEventManager;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    /**
     * Event names below are posted through EventManager; the keys name the stored preference
     * entries.
     */
    public static String PurchaseNoAdsEvent = "PurchaseManager_PurchaseNoAdsEvent";
    public static String ErrorPurchaseNoAdsEvent = "PurchaseManager_ErrorPurchaseNoAdsEvent";
    public static String SharedPreferencesNoAdsKey = "PurchaseManager_SharedPreferencesNoAdsKey";

    public static String PurchaseFullVersionEvent = "PurchaseManager_PurchaseFullVersionEvent";
    public static String ErrorPurchaseFullVersionEvent = "PurchaseManager_ErrorPurchaseFullVersionEvent";
    public static String SharedPreferencesFullversionKey = "PurchaseManager_SharedPreferencesFullVersionKey";

    public static String PurchaseCategoryEvent = "PurchaseManager_PurchaseCategoryEvent";
    public static String ErrorPurchaseCategoryEvent = "PurchaseManager_ErrorPurchaseCategoryEvent";
    public static String SharedPreferencesPurchasedCategoriesKey = "PurchaseManager_SharedPreferencesPurchasedCategoriesKey";

    /**
     * Null until initialize is called.
     */
    public static PurchaseManager shared;

    private Activity activity;

    /**
     * In-memory copy of bought category ids, loaded from preferences at construction, extended by
     * successCategoryPurchase and emptied by restorePurchases.
     */
    private ArrayList<String> boughtCategoriesIds = new ArrayList<>();

    private PurchaseManager(Activity activity){
        this.activity = activity;
        boughtCategoriesIds = getBoughtCategoriesIdsFromDisk();
        // InApp is set up with the license and merchant keys taken from string resources.
        InApp.initialize(activity, activity.getString(R.string.license_key), activity.getString(R.string.merchant_key));

    }

    public static void initialize(Activity activity){

        // Calling this again replaces the instance, rereading stored categories, reinitialising
        // InApp and binding the new activity.
        shared = new PurchaseManager(activity);
    }


    // NoAds Actions.
    // -------------------------------------------------

    public boolean isNoAdsPurchased(){
        // Defaults to false when the key has never been written.
        return  SharedSharedPreferences.shared.getBoolean(SharedPreferencesNoAdsKey, false);
    }

    /**
     * Nothing is recorded here; the purchase counts only once purchaseSuccessful routes the id to
     * successNoAdsPurchase.
     */
    public void buyNoAds(){

        // Add analytics actions
        MarketingEventManager.shared.customAction(
                MarketingEventManager.key_Purchase_NoAds_try, "try", "custom", createJSONForEvent(null, null), activity);

        // Buy NoAds.
        InApp.shared.buyProduct(activity, ConfigurationManager.shared.noAdsPurchaseId);

    }

    public void successNoAdsPurchase(){
        // Save in config
        SharedPreferences.Editor editor = SharedSharedPreferences.shared.edit();
        editor.putBoolean(SharedPreferencesNoAdsKey, true);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // isNoAdsPurchased returns true right after this.
        editor.apply();

        if (MyApplication.isDebug)
            Toast.makeText(activity, "PURCHASED NO ADS: " + ConfigurationManager.shared.noAdsPurchaseId, Toast.LENGTH_LONG).show();


        // Add analytics actions
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Country",activity.getResources().getConfiguration().locale );
        } catch (JSONException e) {
            Log.e("", "Couldn't create JSONObject in " + this.getClass().getCanonicalName());
        }

        MarketingEventManager.shared.customAction(MarketingEventManager.key_Purchase_NoAds_success, "success", "custom", createJSONForEvent(null,null ), activity);

        // No payload is sent with the no-ads event.
        EventManager.shared.post(PurchaseNoAdsEvent, null);
    }

    public void errorNoAdsPurchase(){

        // Add analytics actions
        MarketingEventManager.shared.customAction(MarketingEventManager.key_Purchase_NoAds_error, "error", "custom", createJSONForEvent(null,null ), activity);

        EventManager.shared.post(ErrorPurchaseNoAdsEvent , null);
    }

    @Nullable
    private JSONObject createJSONForEvent(@Nullable CategoryEntity category, @Nullable String categotyPurchaseId) {
       // Always includes Country from the current locale, adds the category's JSON when a category
       // is given and the purchase id when an id is given; a JSONException is logged and the
       // partly filled object is returned.
       JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Country",activity.getResources().getConfiguration().locale );

            if (category != null) {
                jsonObject.put("Category", category.toJSON());
            }

           if (categotyPurchaseId != null) {
               jsonObject.put("CategoryPurchaseId", categotyPurchaseId);
           }

        } catch (JSONException e) {
            Log.e("", "Couldn't create JSONObject in " + this.getClass().getCanonicalName());
        }

        return  jsonObject;
    }

    // FullVersion Actions.
    // -------------------------------------------------

    public boolean isFullVersionPurchased(){
        try {
            // Any exception, such as a null SharedSharedPreferences.shared, is caught and reported
            // as not purchased.
            return  SharedSharedPreferences.shared.getBoolean(SharedPreferencesFullversionKey, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void buyFullVersion(){
        // Add analytics actions
        MarketingEventManager.shared.customAction(
                MarketingEventManager.key_Purchase_FullVersion_try, "try", "custom", createJSONForEvent(null, null), activity);

        // Buy Full Version.
        InApp.shared.buyProduct(activity, ConfigurationManager.shared.fullVersionPurchaseId);

    }

    public void successFullVersionPurchase(){
        // Save in config
        SharedPreferences.Editor editor = SharedSharedPreferences.shared.edit();
        editor.putBoolean(SharedPreferencesFullversionKey, true);
        editor.apply();

        if (MyApplication.isDebug)
            Toast.makeText(activity, "PURCHASED FULL VERSION: " + ConfigurationManager.shared.fullVersionPurchaseId, Toast.LENGTH_LONG).show();

        // Add analytics actions
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Country",activity.getResources().getConfiguration().locale );
        } catch (JSONException e) {
            Log.e("", "Couldn't create JSONObject in " + this.getClass().getCanonicalName());
        }

        MarketingEventManager.shared.customAction(MarketingEventManager.key_Purchase_FullVersion_success, "success", "custom" , createJSONForEvent(null,null ), activity);

        EventManager.shared.post(PurchaseFullVersionEvent, null);

        // The full version also unlocks no-ads, so both PurchaseFullVersionEvent and then
        // PurchaseNoAdsEvent are posted, with no-ads success analytics as well.
        successNoAdsPurchase();
    }

    public void errorFullVersionPurchase(){

        // Add analytics actions
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Country",activity.getResources().getConfiguration().locale );
        } catch (JSONException e) {
            Log.e("", "Couldn't create JSONObject in " + this.getClass().getCanonicalName());
        }
        // The event data here holds only Country, the same content createJSONForEvent(null, null)
        // would produce.
        MarketingEventManager.shared.customAction(MarketingEventManager.key_Purchase_FullVersion_error, "error", "custom", jsonObject, activity);

        EventManager.shared.post(ErrorPurchaseFullVersionEvent, null);
    }

    /**
     * Resets all three stored states to not bought and empties the in-memory list; each key is
     * written by its own apply call, and no store query happens here.
     */
    public void restorePurchases(){

        SharedSharedPreferences.shared.edit().putBoolean(SharedPreferencesNoAdsKey, false).apply();
        SharedSharedPreferences.shared.edit().putBoolean(SharedPreferencesFullversionKey, false).apply();
        SharedSharedPreferences.shared.edit().putStringSet(SharedPreferencesPurchasedCategoriesKey, new HashSet<String>()).apply();
        boughtCategoriesIds.clear();
    }

    /**
     * Collects each category's purchase id from DataManager in list order, keeping duplicates; the
     * no-ads and full-version ids are not included.
     */
    public ArrayList<String> getProductIds(){
        ArrayList<String> ids  = new ArrayList<>();
        for (int i = 0; i < DataManager.shared.getCategories().size(); i++) {
            ids.add(DataManager.shared.getCategories().get(i).getPurchaseId());
        }

        return ids;
    }

    // Category Actions.
    // -------------------------------------------------

    public boolean isCategoryPurchased(CategoryEntity category) {

        // True when the full version is bought or this category's purchase id is in the bought
        // set.
        return isFullVersionPurchased() || isCategoryPurchased(category.getPurchaseId());
    }


    public boolean isCategoryPurchased(String purchaseId){
        // A fresh set is built from the in-memory list on each call.
        Set<String> boughtSet = getBoughtCategoriesIdSet();

        return isFullVersionPurchased() || boughtSet.contains(purchaseId);
    }

    public void buyCategory(CategoryEntity category){
        // Add analytics actions
        MarketingEventManager.shared.customAction(
                MarketingEventManager.key_Purchase_Category_try, "try", "custom", createJSONForEvent(category, null), activity);

        // Buy Category.
        InApp.shared.buyProduct(activity,  category.getPurchaseId());
    }

    public void buyCategory(  String purchaseId) {
        // Add analytics actions
        MarketingEventManager.shared.customAction(
                MarketingEventManager.key_Purchase_Category_try, "try", "custom", createJSONForEvent(null, purchaseId), activity);

        // Buy Category.
        InApp.shared.buyProduct(activity,  purchaseId);
    }

    public void successCategoryPurchase(String purchaseId){
        // Save in config

        if (!boughtCategoriesIds.contains(purchaseId)) {
            boughtCategoriesIds.add(purchaseId);
            // The whole set is written back under one key each time, replacing the previous stored
            // set.
            saveToBought(getBoughtCategoriesIdSet());
        }

        if (MyApplication.isDebug)
            Toast.makeText(activity, "PURCHASED CATEGORY: " + purchaseId, Toast.LENGTH_LONG).show();

        // Add analytics actions
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Country",activity.getResources().getConfiguration().locale );
        } catch (JSONException e) {
            Log.e("", "Couldn't create JSONObject in " + this.getClass().getCanonicalName());
        }

        MarketingEventManager.shared.customAction(MarketingEventManager.key_Purchase_Category_success, "success", "custom", createJSONForEvent(null, purchaseId), activity);

        EventManager.shared.post(PurchaseCategoryEvent, purchaseId);
    }


    public void errorCategoryPurchase(String purchaseId){

        // Add analytics actions
        MarketingEventManager.shared.customAction(MarketingEventManager.key_Purchase_Category_error, "error", "custom", createJSONForEvent(null, purchaseId), activity);

        EventManager.shared.post(ErrorPurchaseCategoryEvent , purchaseId);
    }

    // Private Helper
    // -------------------------------------------------

    private ArrayList<String> getBoughtCategoriesIdsFromDisk(){
        // A null default tells a missing key apart; either way a new list is returned, so later
        // adds to boughtCategoriesIds never touch the set returned by preferences.
        Set<String> stringSet = SharedSharedPreferences.shared.getStringSet(SharedPreferencesPurchasedCategoriesKey, null);
        ArrayList<String> categoryIds;
        if (stringSet != null) {
            categoryIds = new ArrayList<>();
            categoryIds.addAll(stringSet);
        } else  {
            categoryIds = new ArrayList<>();
        }
        return categoryIds;
    }

    private Set<String> getBoughtCategoriesIdSet(){

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(boughtCategoriesIds);
        // Any duplicates in the list collapse in the set.
        Set<String> boughtSet = new HashSet<>(arrayList);

        return boughtSet;
    }

    private void saveToBought(Set<String> buys){

        SharedPreferences.Editor editor = SharedSharedPreferences.shared.edit();
        editor.putStringSet(SharedPreferencesPurchasedCategoriesKey, buys);
        editor.apply();
    }

    public void purchaseSuccessful(String productId) {

        // productId must be non-null because equals is called on it; any id other than the two
        // configured ids, including an unknown one, is treated as a category.
        if (productId.equals(ConfigurationManager.shared.fullVersionPurchaseId)) {
            successFullVersionPurchase();
        } else if (productId.equals(ConfigurationManager.shared.noAdsPurchaseId)) {
            successNoAdsPurchase();
        }else {
            successCategoryPurchase(productId);
        }
    }

    public void purchaseError(String productId) {

        // Uses the same routing as purchaseSuccessful, so an unrecognised id reports a category
        // error.
        if (productId.equals(ConfigurationManager.shared.fullVersionPurchaseId)) {
            errorFullVersionPurchase();
        } else if (productId.equals(ConfigurationManager.shared.noAdsPurchaseId)) {
            errorNoAdsPurchase();
        }else {
            errorCategoryPurchase(productId);
        }
    }
}
