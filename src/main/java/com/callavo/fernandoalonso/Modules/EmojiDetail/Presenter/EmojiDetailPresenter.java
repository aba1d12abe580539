/*
 * Holds the emoji list for the detail screen, built from the JSON strings in the launching intent.
 * Entries that fail to parse are skipped with a log line, so list indices can differ from intent
 * indices. getEmojis returns the list itself, which the adapter and activity then read.
 */
package com.callavo.fernandoalonso.Modules.EmojiDetail.Presenter;

import android.content.Intent;
import android.util.Log;

import com.callavo.fernandoalonso.Core.Presenter;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class EmojiDetailPresenter extends Presenter<EmojiDetailActivity> {

    private ArrayList<EmojiEntity> emojis = new ArrayList<>();
    /**
     * Binds this Presenter to its View
     *
     * @param View View to bind this Presenter
     */
    @Override
    public void initialize(EmojiDetailActivity View) {
        super.initialize(View);


    }

    public void getData(Intent intent) {

        ArrayList<String> emoji_json = intent.getStringArrayListExtra(EmojiDetailActivity.EMOJI_DATA);


        for (int i = 0; i < emoji_json.size(); i++) {
            try {
                // Entities are appended, so calling getData twice would duplicate every emoji.
                emojis.add(new EmojiEntity(emoji_json.get(i)));
            } catch (JSONException e) {
                Log.e("Serialization", "Emoji from json failed in EmojiDetailPresenter");
            }
        }
    }

    public int getEmojiIndex(EmojiEntity emoji) {
    // Uses EmojiEntity's equality and returns -1 when the emoji is not in the list.
    return emojis.indexOf(emoji);
    }

    public  ArrayList<EmojiEntity> getEmojis() {
        return emojis;
    }
}
