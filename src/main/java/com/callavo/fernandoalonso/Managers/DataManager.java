/*
 * Holds the boot content shared across the app: banners, categories and two video URLs. The
 * constructor restores the last cached content.json. requestData queues one GetBootDataInteractor
 * at a time, and its success callback replaces the content, caches it and posts DataRefresedEvent.
 * On error it retries requestData after RETRY_DELAY_MS on the main thread. initialize must run
 * before FavoriteManager is created, because that manager reads DataManager.shared.
 */
package com.callavo.fernandoalonso.Managers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.KissRater.InteractorQueue;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.BannerEntity;
import com.callavo.fernandoalonso.Entity.BootDataEntity;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Interactor.GetBootDataInteractor;
import com.callavo.fernandoalonso.Interactor.GetBootDataInteractorOutput;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements GetBootDataInteractorOutput {

    public static DataManager shared;
    public static String DataRefresedEvent = "DataManager_DataRefreshed";
    /**
     * Five seconds between a failed boot request and the next try.
     */
    static final long RETRY_DELAY_MS = 5000;
    /**
     * Non-null only while a request is queued; it stops requestData from queuing a duplicate
     * request.
     */
    GetBootDataInteractor bootDataInteractor;
    ArrayList<BannerEntity> banners = new ArrayList<>();
    ArrayList<CategoryEntity> categories = new ArrayList<>();
    String appvideoURL = "";
    String kbVideoURL = "";

    public static void initialize() {
        shared = new DataManager();
    }

    public DataManager() {
        try {
            // Without a readable cache, the lists stay empty and the URLs stay at their defaults
            // until a server response arrives.
            fillData(LocalStorage.shared.loadJSON(new String[]{"ContentCache"}, "content.json"));
        } catch (Exception e) {
            Log.e("LocalStorageError: ", "Could not load content.json from local storage.");
        }
    }

    private void fillData(JSONObject localJSONObject) throws Exception {
        BootDataEntity bootDataAux = new BootDataEntity(localJSONObject);

        this.banners = bootDataAux.getBanners();
        this.categories = bootDataAux.getCategories();
        this.appvideoURL = bootDataAux.getApp_videoURL();
        this.kbVideoURL = bootDataAux.getKeyboard_videoURL();
    }

    public void requestData() {
        // A second call while a request is in flight does nothing; both callbacks clear the guard.
        if (bootDataInteractor == null) {
            bootDataInteractor = new GetBootDataInteractor(this);
            InteractorQueue.shared.perform(bootDataInteractor);
        }
    }

    public String getVideoURL() {
        return appvideoURL;
    }

    public String getKbVideoURL() {
        return kbVideoURL;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes the manager's
     * state; FavoriteManager clones it before reading.
     */
    public ArrayList<CategoryEntity> getCategories() {
        return categories;
    }

    public ArrayList<BannerEntity> getBanners() {
        return banners;
    }

    @Override
    public void GetBootDataInteractorOutput_Success(BootDataEntity bootDataEntity) {
        // Each field is replaced by the response's value, so the old lists are dropped rather than
        // merged.
        this.banners = bootDataEntity.getBanners();
        this.categories = bootDataEntity.getCategories();
        this.appvideoURL = bootDataEntity.getApp_videoURL();
        this.kbVideoURL = bootDataEntity.getKeyboard_videoURL();

        // The guard is cleared before the refresh event is posted, so a listener may call
        // requestData again.
        bootDataInteractor = null;

        try {
            LocalStorage.shared.save(new String[]{"ContentCache"}, "content.json", bootDataEntity.toJSON());
        } catch (JSONException e) {
            Log.e("Serialization", String.format("Boot data from json failed in %s", getClass().getCanonicalName()));
        }

        // FavoriteManager listens for this event and rechecks the favourites against the new
        // categories.
        EventManager.shared.post(DataRefresedEvent, null);
        bootDataInteractor = null;
    }

    @Override
    public void GetBootDataIteractorOutput_Error() {
        bootDataInteractor = null;
        // Asked again after a pause, not at once, so an offline device does not loop on requests.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper whichever thread reported the error; the guard was
                // cleared above, so this queues a new request.
                requestData();
            }
        }, RETRY_DELAY_MS);
    }
}
