/*
 * Holds one pack's metadata and sticker list and converts it to and from the JSON object for one
 * pack in contents.json. The JSON constructor reads the same keys that toJSON writes, and it
 * rebuilds each sticker through Sticker's JSON constructor. When reading, identifier, name and the
 * stickers array must be present, because getString and getJSONArray throw JSONException if they
 * are missing.
 */
package com.callavo.fernandoalonso.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker pack whose files are already in Content/Stickers, as stored in Stickers/contents.json
 * and served to WhatsApp by StickerContentProvider. Keys follow WhatsApp's contents.json format.
 */
public class StickerPack {
    /**
     * These strings are the stored key names; changing one means files written with the old name
     * no longer read back.
     */
    private static String key_identifier = "identifier";
    private static String key_name = "name";
    private static String key_publisher = "publisher";
    private static String key_trayImageFile = "tray_image_file";
    private static String key_publisherEmail = "publisher_email";
    private static String key_publisherWebsite = "publisher_website";
    private static String key_privacyPolicyWebsite = "privacy_policy_website";
    private static String key_licenseAgreementWebsite = "license_agreement_website";
    private static String key_stickers = "stickers";

    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /**
     * Starts empty, so a pack built with the field constructor writes an empty stickers array.
     */
    private List<Sticker> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    /**
     * Reads an entry written by toJSON. Missing optional text keys become "".
     */
    public StickerPack(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getString(key_identifier),
                jsonObject.getString(key_name),
                jsonObject.optString(key_publisher),
                jsonObject.optString(key_trayImageFile),
                jsonObject.optString(key_publisherEmail),
                jsonObject.optString(key_publisherWebsite),
                jsonObject.optString(key_privacyPolicyWebsite),
                jsonObject.optString(key_licenseAgreementWebsite));
        // One malformed sticker entry makes the whole pack fail with JSONException.
        JSONArray stickersArray = jsonObject.getJSONArray(key_stickers);
        for (int i = 0; i < stickersArray.length(); i++) {
            stickers.add(new Sticker(stickersArray.getJSONObject(i)));
        }
    }

    /**
     * Returns the live list, so changes made through it show up in the next toJSON.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value leaves the key out, so a null optional field reads back
        // as "", while a null identifier or name makes the JSON constructor throw.
        jsonObject.put(key_identifier, identifier);
        jsonObject.put(key_name, name);
        jsonObject.put(key_publisher, publisher);
        jsonObject.put(key_trayImageFile, trayImageFile);
        jsonObject.put(key_publisherEmail, publisherEmail);
        jsonObject.put(key_publisherWebsite, publisherWebsite);
        jsonObject.put(key_privacyPolicyWebsite, privacyPolicyWebsite);
        jsonObject.put(key_licenseAgreementWebsite, licenseAgreementWebsite);

        JSONArray stickersArray = new JSONArray();
        // Stickers are written in list order, which the JSON constructor keeps when it reads them
        // back.
        for (Sticker sticker : stickers) {
            stickersArray.put(sticker.toJSON());
        }
        jsonObject.put(key_stickers, stickersArray);
        return jsonObject;
    }
}
