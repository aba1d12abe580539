/*
 * Holds one category with its visible emojis, converts it to and from JSON, and splits its usable
 * stickers into WhatsApp sticker packs. toWhatsappStickerPack consults PurchaseManager.shared and
 * keeps a running pack number in SharedSharedPreferences.shared, so both must be set up before it
 * runs, and each call advances that stored number. resizeTrayIcon goes through LocalStorage.shared
 * to produce 96 by 96 PNG copies of emoji images.
 */
package com.callavo.fernandoalonso.Entity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryEntity{
    private static String key_id = "id";
    private static String key_name = "name";
    private static String key_imageVersion = "imageVersion";
    private static String key_imageURL = "imageURL";
    private static String key_purchaseId = "purchaseIdAndroid";
    private static String key_emojis = "emojis";
    private static String key_hidden = "hidden";

    private String id;
    private String name;
    private String imageVersion;
    private String imageURL;
    private String purchaseId;
    private ArrayList<EmojiEntity> emojis = new ArrayList<>();
    private Boolean hidden;


    public CategoryEntity(String _id,  String _name, String _imageVersion, String _imageURL, String _purchaseId, ArrayList<EmojiEntity> _emojis, Boolean _hidden){
        id = _id;
        name= _name;
        imageVersion = _imageVersion;
        imageURL = _imageURL;
        purchaseId = _purchaseId;
        emojis = _emojis;
        hidden = _hidden;
    }

    /**
     * All six scalar keys and the emojis array are required; a missing one throws before any emoji
     * is read.
     */
    public CategoryEntity(JSONObject jsonObject) throws Exception{
        id = jsonObject.getString(key_id);
        name = jsonObject.getString(key_name);
        imageVersion = jsonObject.getString(key_imageVersion);
        imageURL = jsonObject.getString(key_imageURL);
        purchaseId = jsonObject.getString(key_purchaseId);
        hidden = jsonObject.getBoolean(key_hidden);
        JSONArray jsonArrayEmojis = jsonObject.getJSONArray(key_emojis);
        for(int i = 0; i<jsonArrayEmojis.length(); i++){
            try {
                // Each emoji is parsed once for the hidden check and again for the list; hidden or
                // malformed emojis are logged and skipped, and the rest keep their array order.
                EmojiEntity emoji = new EmojiEntity(jsonArrayEmojis.getJSONObject(i));
                if(emoji.isHidden()){
                    throw new EntityHiddenException("Emoji entity: " + emoji.getId()+ " is hidden and won't be loaded");
                }
                emojis.add(new EmojiEntity(jsonArrayEmojis.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e("Serialization", "Emoji from json failed in Category Entity");
            } catch (EntityHiddenException e) {
                Log.e("", e.getMessage());
            }
        }
    }

    /**
     * Parses the text first; malformed text throws JSONException.
     */
    public CategoryEntity(String json) throws Exception{
        this(new JSONObject(json));
    }

    private void resizeTrayIcon(EmojiEntity emoji){
        try {
            // The file name is the last segment of the image URL, e.g. .../img/a.png gives a.png.
            String imageFileName = Uri.parse(emoji.getImageURL()).getLastPathSegment();
            File file = new File(LocalStorage.shared.getPath(new String[]{"Content", "Stickers"}, imageFileName));
            if (!file.exists()) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bmpResized = Bitmap.createScaledBitmap(
                        LocalStorage.shared.loadBitmapWithSize(
                                        new String[]{"Content", "v"+ emoji.getImageVersion()},
                                        imageFileName,
                                        100),
                        96, 96, false);
                bmpResized.compress(Bitmap.CompressFormat.PNG, 100, stream);
                LocalStorage.shared.save(
                        new String[]{"Content", "Stickers"},
                        imageFileName,
                        stream.toByteArray());
            }
        }catch (Exception e){

        }
    }

    /**
     * An emoji qualifies when the category is purchased or the emoji is currently free, its file
     * is not a .gif and it is not hidden. Packs hold up to 30 stickers; e.g. 65 qualifying emojis
     * give packs of 30, 30 and 5 named name, name-2 and name-3, with ids one, two and three above
     * the stored counter.
     */
    public ArrayList<WhatsappStickerPack> toWhatsappStickerPack(){
        List<Sticker> stickerList = new ArrayList<>();
        ArrayList<WhatsappStickerPack> whatsappStickerPacks = new ArrayList<>();
        int numPack = SharedSharedPreferences.shared.getInt("Application_PacksConvertedKey", 0);

        String trayImage = "";
        for(EmojiEntity emoji: emojis) {
            String emojiFileName = Uri.parse(emoji.getImageURL()).getLastPathSegment();
            if((PurchaseManager.shared.isCategoryPurchased(this) || emoji.isCurrentlyFree())
                    && !emojiFileName.endsWith(".gif") && !emoji.isHidden()) {
                // The first qualifying emoji's file name becomes the tray image for every pack;
                // with no qualifying emoji it stays empty.
                if(trayImage.equals("")) {
                    trayImage = Uri.parse(emoji.getImageURL()).getLastPathSegment();
                }
                // packs hold at most 30 stickers; a full one is closed and a new one started
                if(stickerList.size() < 30){

                    Sticker wAStckr = new Sticker(emoji.getImageURL(), null);
                    stickerList.add(wAStckr);

                }else{
                    numPack++;
                    // The counter is saved as each pack closes, so numbers keep rising across
                    // calls and across categories.
                    SharedSharedPreferences.shared.edit().putInt("Application_PacksConvertedKey", numPack).apply();

                    String labelSurfix = "";
                    // The first pack keeps the bare name; later ones get "-2", "-3" and so on,
                    // from the count of packs already built.
                    if(whatsappStickerPacks.size() > 0){
                        labelSurfix = "-" + String.valueOf((whatsappStickerPacks.size() + 1));
                    }
                    WhatsappStickerPack waStckpack = new WhatsappStickerPack(String.valueOf(numPack), name + labelSurfix, imageURL, "", trayImage, "", "", "", "");
                    // A copy is needed because stickerList is cleared and reused for the next
                    // pack.
                    ArrayList<Sticker> ownStickerList = new ArrayList<>();
                    ownStickerList.addAll(stickerList);
                    waStckpack.setStickers(ownStickerList);
                    whatsappStickerPacks.add(waStckpack);
                    stickerList.clear();
                    Sticker wAStckr = new Sticker(emoji.getImageURL(), null);
                    stickerList.add(wAStckr);
                }
            }
        }

        // The last pack is always added, even when empty, so the result is never empty and the
        // counter advances at least once per call.
        String labelSurfix = "";
        if(whatsappStickerPacks.size() > 0){
            labelSurfix = "-" + String.valueOf((whatsappStickerPacks.size() + 1));
        }
        numPack++;
        SharedSharedPreferences.shared.edit().putInt("Application_PacksConvertedKey", numPack).apply();

        // Only this final pack gets the publisher and web address fields; packs closed in the loop
        // get empty strings.
        WhatsappStickerPack waStckpack = new WhatsappStickerPack(String.valueOf(numPack), name + labelSurfix, imageURL, "Example Studio", trayImage, "", "http://www.studio.example", "http://www.studio.example/proteccion-de-datos", "http://www.studio.example/aviso-legal");
        waStckpack.setStickers(stickerList);
        whatsappStickerPacks.add(waStckpack);

        return whatsappStickerPacks;
    }

    /**
     * Writes the same keys the JSON constructor reads, with emojis in list order.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject myJsonObject = new JSONObject();
        myJsonObject.put(key_id, id);
        myJsonObject.put(key_name, name);
        myJsonObject.put(key_imageURL, imageURL);
        myJsonObject.put(key_imageVersion, imageVersion);
        myJsonObject.put(key_purchaseId, purchaseId);
        myJsonObject.put(key_hidden, hidden);

        JSONArray emojis_JSONArray = new JSONArray();
        for(int i = 0; i < emojis.size(); i++) {
           emojis_JSONArray.put(emojis.get(i).toJSON());
        }

        myJsonObject.put(key_emojis, emojis_JSONArray);
        return myJsonObject;

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public ArrayList<EmojiEntity> getEmojis() {
        return emojis;
    }

    public Boolean isHidden(){return hidden;}


    /**
     * Compares emojis by list equality, so their order matters.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryEntity that = (CategoryEntity) o;

        return new EqualsBuilder()
                .append(id, that.id)
                .append(name, that.name)
                .append(imageVersion, that.imageVersion)
                .append(imageURL, that.imageURL)
                .append(purchaseId, that.purchaseId)
                .append(emojis, that.emojis)
                .append(hidden, that.hidden)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(name)
                .append(imageVersion)
                .append(imageURL)
                .append(purchaseId)
                .append(emojis)
                .append(hidden)
                .toHashCode();
    }


}
