/*
 * Turns the boot JSON into lists of visible banners and categories plus two video URLs, and writes
 * them back out. Hidden entries and entries that fail JSON parsing are logged and dropped one at a
 * time, so one bad element does not stop the rest. A missing banners or categories array, or an
 * unreadable video value, fails the whole constructor. toJSON always writes video as an object,
 * whatever form it was read in.
 */
package com.callavo.fernandoalonso.Entity;

import android.util.Log;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootDataEntity {
    private static String key_banners = "banners";
    private static String key_categories = "categories";
    private static String key_video = "video";

    private static String key_video_app = "android_app";
    private static String key_video_kb  = "android_keyboard";

    /**
     * Package-private fields; the getters hand out these live lists, not copies.
     */
    ArrayList<BannerEntity> bannerEntities = new ArrayList<>();
    ArrayList<CategoryEntity> categoryEntities = new ArrayList<>();
    String app_videoURL = "";
    String keyboard_videoURL = "";
    /**
     * Set only when video is an object; toJSON, equals and hashCode do not use it.
     */
    JSONObject videoURL;

    public BootDataEntity (JSONObject jsonObject) throws Exception{
        JSONArray bannerJsonArray = jsonObject.getJSONArray(key_banners);
        JSONArray categoriesJsonArray = jsonObject.getJSONArray(key_categories);
        // "video" may be an object with per-target URLs or a single string
        try {
            // An object missing either android_app or android_keyboard also lands in the catch,
            // and the single-string read there then replaces both URLs.
            videoURL = jsonObject.getJSONObject(key_video);
            app_videoURL = videoURL.getString(key_video_app);
            keyboard_videoURL = videoURL.getString(key_video_kb);
        } catch (JSONException e) {
            Log.e("Serialization", "Video is not a JSONObject " + this.getClass().getCanonicalName());
            // With "video":"u", both URLs become "u", and toJSON later writes
            // {"android_app":"u","android_keyboard":"u"}.
            app_videoURL = jsonObject.getString(key_video);
            keyboard_videoURL = jsonObject.getString(key_video);
        }

        for (int i = 0; i < bannerJsonArray.length(); ++i) {
            try {
                // The banner is parsed once for the hidden check and again for the list; both
                // parses read the same element.
                BannerEntity banner = new BannerEntity(bannerJsonArray.getJSONObject(i));
                if(banner.isHidden()){
                    // Throwing here sends hidden banners down the same skip-and-log path as parse
                    // failures.
                    throw new EntityHiddenException("Banner entity: " + banner.getId()+ " is hidden and won't be loaded");
                }
                bannerEntities.add(new BannerEntity(bannerJsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e("Serialization", "Banner from json failed in " + this.getClass().getCanonicalName());

            } catch (EntityHiddenException e) {
                Log.e("", e.getMessage());
            }
        }

        // Only JSONException and EntityHiddenException are caught; any other exception from the
        // CategoryEntity constructor aborts this constructor.
        for (int i = 0; i < categoriesJsonArray.length(); ++i) {
            try {
                CategoryEntity category = new CategoryEntity(categoriesJsonArray.getJSONObject(i));
                if(category.isHidden()){
                    throw new EntityHiddenException("Category entity: " + category.getName()+ " is hidden and won't be loaded");
                }
                categoryEntities.add(new CategoryEntity(categoriesJsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e("Serialization", "Category from json failed in " + this.getClass().getCanonicalName());

            } catch (EntityHiddenException e) {
                Log.e("", e.getMessage());
            }
        }

    }

    /**
     * Emits the video object, then banners and categories in list order; hidden items were dropped
     * at load, so they never reappear.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject myJsonObject = new JSONObject();
        JSONObject video_JSONObject = new JSONObject();
        video_JSONObject.put(key_video_app, app_videoURL);
        video_JSONObject.put(key_video_kb,keyboard_videoURL );

        JSONArray banner_JSONArray = new JSONArray();
        for(int i = 0; i < bannerEntities.size(); i++) {
            banner_JSONArray.put(bannerEntities.get(i).toJSON());
        }
        JSONArray categories_JSONArray = new JSONArray();
        for(int i = 0; i< categoryEntities.size(); i++) {
            categories_JSONArray.put(categoryEntities.get(i).toJSON());
        }

        myJsonObject.put(key_video, video_JSONObject);
        myJsonObject.put(key_banners, banner_JSONArray);
        myJsonObject.put(key_categories,  categories_JSONArray);
        return myJsonObject;

    }

    public String getApp_videoURL() {
        return app_videoURL;
    }

    public String getKeyboard_videoURL() {
        return keyboard_videoURL;
    }

    public ArrayList<BannerEntity> getBanners() {
        return bannerEntities;
    }

    public ArrayList<CategoryEntity> getCategories() {
        return categoryEntities;
    }

    /**
     * Video is compared through the two URL strings, whichever form "video" had. hashCode uses
     * the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BootDataEntity that = (BootDataEntity) o;

        return new EqualsBuilder()
                .append(app_videoURL, that.app_videoURL)
                .append(keyboard_videoURL, that.keyboard_videoURL)
                .append(bannerEntities, that.bannerEntities)
                .append(categoryEntities, that.categoryEntities)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(app_videoURL)
                .append(keyboard_videoURL)
                .append(bannerEntities)
                .append(categoryEntities)
                .toHashCode();
    }
}
