/*
 * Holds app configuration: the purchase ids and the ads flag, plus fixed image sizes and
 * constants. On construction it restores the last config saved to local storage. requestData
 * queues a server fetch; its success callback applies the new values, writes them back to the same
 * cache file and posts DataRefresedEvent. initialize sets the shared instance that the rest of the
 * app reads.
 */
package com.callavo.fernandoalonso.Managers;

import android.util.Log;

import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.KissRater.InteractorQueue;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.ConfigEntity;
import com.callavo.fernandoalonso.Interactor.GetConfigFromServerInteractor;
import com.callavo.fernandoalonso.Interactor.GetConfigFromServerInteractorOutput;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationManager implements GetConfigFromServerInteractorOutput {

    /**
     * Null until initialize is called.
     */
    public static ConfigurationManager shared;

    public static String DataRefresedEvent = "ConfigManager_DataRefreshed";

    public static int bmpSizeCatDetail = 100;
    public static int bmpSizeEmojiDetail = 260;
    public static int bmpSizePackDetail = 260;
    public static int bmpSizeHomeCat = 260;
    public static int bmpSizeMask = 3508;

    public final String TYPE_PNG = "image/png";
    public int bannerRefreshTime = 5000;
    public float minAlphaCategoryTv = .5f;
    public String TYPE = "image/*";

    public String fullVersionPurchaseId = "";
    public String noAdsPurchaseId = "";
    public boolean adsEnabled = false;

    /**
     * If the cache is missing or cannot be read, the field defaults stay in place: empty purchase
     * ids and ads off.
     */
    public ConfigurationManager() {
        try {
            fillData(LocalStorage.shared.loadJSON(new String[]{"ConfigCache"}, "config.json"));
        } catch (Exception e) {
            Log.e("LocalStorageError: ", "Could not load config.json from local storage.");
        }
    }

    public static void initialize(){

        shared = new ConfigurationManager();
    }

    /**
     * Parses the cached JSON into a ConfigEntity, so the cache path and the server path share one
     * apply step.
     */
    private void fillData(JSONObject localJSONObject) throws Exception {

        ConfigEntity config = new ConfigEntity(localJSONObject);
        fillData(config);
    }

    private void fillData(ConfigEntity config) {

        this.fullVersionPurchaseId = config.getFullVersionPurchaseId();
        this.noAdsPurchaseId = config.getNoAdsPurchaseId();
        this.adsEnabled = config.isAdsEnabled();
    }

    public void requestData() {

        GetConfigFromServerInteractor getConfigFromServerInteractor = new GetConfigFromServerInteractor(this);
        InteractorQueue.shared.perform(getConfigFromServerInteractor);
    }

    public boolean isAdsEnabled() {

        return this.adsEnabled;
    }

    @Override
    public void GetConfigFromServerInteractorOutput_Success(ConfigEntity configEntity) {

        // Values are applied before the save, so if the save fails they still stay in memory for
        // this run.
        fillData(configEntity);

        try {
            LocalStorage.shared.save(new String[]{"ConfigCache"}, "config.json", configEntity.toJSON());
        } catch (JSONException e) {
            Log.e("Serialization", String.format("Config from json failed in %s", getClass().getCanonicalName()));
        }

        // Posted only after the new values are applied and the save is attempted, so listeners
        // read the new values.
        EventManager.shared.post(DataRefresedEvent, null);
    }

    @Override
    public void GetConfigFromServerInteractorOutput_Error() {

    }
}
