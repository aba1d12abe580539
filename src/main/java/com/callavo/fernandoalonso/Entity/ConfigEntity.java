/*
 * Holds the purchase product ids and the ads flag, read from JSON and written back under the same
 * three keys. Every key is required: a missing one throws JSONException from either JSON
 * constructor, and the String constructor only parses and delegates.
 */
package com.callavo.fernandoalonso.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigEntity {
    /**
     * These key names are the stored format; toJSON and the constructors must agree on them.
     */
    private static String key_fullVersionPurchaseId = "fullVersionPurchaseIdAndroid";
    private static String key_noAdsPurchaseId = "noAdsPurchaseIdAndroid";
    private static String key_adsEnabled = "adsEnabledAndroid";

    private String fullVersionPurchaseId;
    private String noAdsPurchaseId;
    private boolean adsEnabled;

    public ConfigEntity(String _fullVersionPurchaseId, String _noAdsPurchaseId, boolean _adsEnabled){
        fullVersionPurchaseId = _fullVersionPurchaseId;
        noAdsPurchaseId = _noAdsPurchaseId;
        adsEnabled = _adsEnabled;
    }


    public ConfigEntity(JSONObject jsonObject) throws JSONException {
        fullVersionPurchaseId = jsonObject.getString(key_fullVersionPurchaseId);
        noAdsPurchaseId = jsonObject.getString(key_noAdsPurchaseId);
        adsEnabled = jsonObject.getBoolean(key_adsEnabled);
    }

    public ConfigEntity(String json) throws JSONException{
        this(new JSONObject(json));
    }

    /**
     * The output can be passed straight back into the JSONObject constructor and yields the same
     * three fields.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject myJsonObject = new JSONObject();
        myJsonObject.put(key_fullVersionPurchaseId, fullVersionPurchaseId);
        myJsonObject.put(key_noAdsPurchaseId, noAdsPurchaseId);
        myJsonObject.put(key_adsEnabled, adsEnabled);

        return myJsonObject;

    }

    public String getFullVersionPurchaseId() {
        return fullVersionPurchaseId;
    }

    public String getNoAdsPurchaseId() {
        return noAdsPurchaseId;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }
}
