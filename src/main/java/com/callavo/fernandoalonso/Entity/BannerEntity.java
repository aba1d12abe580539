/*
 * Holds one banner read from JSON and writes it back in the same key layout. The JSON constructor
 * requires id, imageURL, imageURL_ipad, imageVersion, action_android and hidden, and reads
 * customAction only when present. toJSON writes the same keys, so an entity survives a round trip.
 * equals and hashCode cover the six plain fields and leave customAction out.
 */
package com.callavo.fernandoalonso.Entity;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerEntity {
    /**
     * These key names are the stored format shared by the JSON constructor and toJSON; renaming
     * one stops saved data from loading.
     */
    private static String key_id = "id";
    private static String key_imageURL = "imageURL";
    private static String key_imageURL_ipad = "imageURL_ipad";
    private static String key_imageVersion = "imageVersion";
    /**
     * The action field maps to the "action_android" key, not "action".
     */
    private static String key_action = "action_android";
    private static String key_hidden  = "hidden";
    private static String key_customAction  = "customAction";


    private String id;
    private String imageURL;
    private String imageURL_ipad;
    private String imageVersion;
    private String action;
    private Boolean hidden;
    private CustomActionInterface customAction;


    /**
     * Leaves customAction null, so toJSON omits that key for banners built this way.
     */
    public BannerEntity(String _id, String _imageURL, String _imageURL_ipad, String _imageVersion, String _action, Boolean _hidden){
        id = _id;
        imageURL = _imageURL;
        imageURL_ipad = _imageURL_ipad;
        imageVersion = _imageVersion;
        action = _action;
        hidden = _hidden;
    }

    public BannerEntity(JSONObject jsonObject) throws JSONException {
        // Any missing required key throws JSONException; BootDataEntity catches it and skips the
        // banner.
        id = jsonObject.getString(key_id);
        imageURL = jsonObject.getString(key_imageURL);
        imageURL_ipad = jsonObject.getString(key_imageURL_ipad);
        imageVersion = jsonObject.getString(key_imageVersion);
        action = jsonObject.getString(key_action);
        hidden = jsonObject.getBoolean(key_hidden);

        if (jsonObject.has(key_customAction)) { // optional attribute
            // A present customAction is always read as CustomActionEntity_Mask, which needs its
            // own action, imageVersion and imageURL keys.
            customAction = new CustomActionEntity_Mask(jsonObject.getJSONObject(key_customAction));
        }
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject myJsonObject = new JSONObject();
        myJsonObject.put(key_id, id);
        myJsonObject.put(key_imageURL, imageURL);
        myJsonObject.put(key_imageURL_ipad, imageURL_ipad);
        myJsonObject.put(key_action, action);
        myJsonObject.put(key_imageVersion, imageVersion);
        myJsonObject.put(key_hidden, hidden);
        if(customAction != null) {
            myJsonObject.put(key_customAction, customAction.toJSON());
        }
        return myJsonObject;

    }

    public String getImageURL() {
        return imageURL;
    }

    public String getImageURL_ipad() {
        return imageURL_ipad;
    }

    public String getId() {
        return id;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns the boxed value; the JSON constructor always sets it, but the six-argument
     * constructor may pass null to callers that unbox it.
     */
    public Boolean isHidden() {
        return hidden;
    }

    public CustomActionInterface getCustomAction() {
        return customAction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BannerEntity that = (BannerEntity) o;

        // customAction is left out, so two banners differing only in their custom action compare
        // equal.
        return new EqualsBuilder()
                .append(id, that.id)
                .append(imageURL, that.imageURL)
                .append(imageURL_ipad, that.imageURL_ipad)
                .append(imageVersion, that.imageVersion)
                .append(action, that.action)
                .append(hidden, that.hidden)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(imageURL)
                .append(imageURL_ipad)
                .append(imageVersion)
                .append(action)
                .append(hidden)
                .toHashCode();
    }
}
