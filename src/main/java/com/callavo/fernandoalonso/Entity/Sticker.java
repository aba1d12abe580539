package com.callavo.fernandoalonso.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sticker of a pack: its image file (a URL before download, a local file name after) and the
 * emojis WhatsApp shows for it.
 */
public class Sticker implements Parcelable {
    private static String key_imageFile = "image_file";
    private static String key_emojis = "emojis";

    public String imageFileName;
    public List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    /**
     * Reads an entry written by toJSON; a missing emojis array gives an empty list.
     */
    public Sticker(JSONObject jsonObject) throws JSONException {
        imageFileName = jsonObject.getString(key_imageFile);
        emojis = new ArrayList<>();
        JSONArray emojisArray = jsonObject.optJSONArray(key_emojis);
        for (int i = 0; emojisArray != null && i < emojisArray.length(); i++) {
            emojis.add(emojisArray.getString(i));
        }
    }

    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
    }

    /**
     * Entry of a "stickers" array in contents.json. Null emojis are written as an empty array.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(key_imageFile, imageFileName);
        JSONArray emojisArray = new JSONArray();
        if (emojis != null) {
            for (String emoji : emojis) {
                emojisArray.put(emoji);
            }
        }
        jsonObject.put(key_emojis, emojisArray);
        return jsonObject;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
    }
}
