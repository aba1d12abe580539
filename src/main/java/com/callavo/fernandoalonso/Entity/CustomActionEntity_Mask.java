/*
 * Reads a custom action's action, imageVersion and imageURL from JSON and writes them back under
 * the same keys. The constructor delegates to map, so a later call to map overwrites all three
 * fields from a new object.
 */
package com.callavo.fernandoalonso.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomActionEntity_Mask implements CustomActionInterface {

    private static String key_action = "action";
    private static String key_imageVersion = "imageVersion";
    private static String key_imageURL = "imageURL";

    private String action;
    private int imageVersion;
    private String imageURL;

    public CustomActionEntity_Mask(JSONObject jsonObject) throws JSONException {
        map(jsonObject);
    }

    @Override
    public void map(JSONObject jsonObject) throws JSONException {
        this.action = jsonObject.getString(key_action);
        // imageVersion is read as an int, so a non-numeric value throws JSONException.
        this.imageVersion = jsonObject.getInt(key_imageVersion);
        this.imageURL = jsonObject.getString(key_imageURL);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Mirrors map key for key, so toJSON output can be passed back to map.
        jsonObject.put(key_action, this.action);
        jsonObject.put(key_imageVersion, this.imageVersion);
        jsonObject.put(key_imageURL, this.imageURL);
        return jsonObject;
    }


    //Public methods

    public String getAction() {
        return action;
    }

    public int getImageVersion() {
        return imageVersion;
    }

    public String getImageURL() {
        return imageURL;
    }
}
