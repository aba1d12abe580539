/*
 * Turns an incoming invocation string into a pending event and announces that one arrived.
 * createEvent matches the string against DataManager's categories, first as a whole category id
 * and then as a category id/emoji id pair. On a match it stores the event in unhandledEvent and
 * posts DidReceiveEvent with no payload, so receivers must read unhandledEvent from the shared
 * instance and call handledEvent once they have acted on it.
 */
package com.callavo.fernandoalonso.Managers.ExternalInvocationManager;

import android.util.Log;

import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.DataManager;

import java.util.ArrayList;

/**
 * Manager responsible for creating the events
 * received from external invocations.
 */
public class ExternalInvocationManager {

    //Singleton
    public static ExternalInvocationManager shared = new ExternalInvocationManager();
    public static String DidReceiveEvent = "ExternalInvocationManager_DidReceiveEvent";

    /**
     * Holds the last matched event until handledEvent clears it; a string that matches nothing, or
     * a null string, leaves any earlier event in place.
     */
    public ExternalInvocationEvent unhandledEvent;

    public void createEvent(String url) {
        Log.e("EVENT RECEIVED: ", url + "" );
        if (url != null) {

            //First check if it is a category
            ArrayList<CategoryEntity> allCategories = DataManager.shared.getCategories();

            CategoryEntity categoryEventCategory = null;
            for (int i = 0; i < allCategories.size(); i++) {
                if (allCategories.get(i).getId().equals(url)) {
                    categoryEventCategory = allCategories.get(i);
                    break;
                }
            }

            // A whole-string category match wins, so the category/emoji lookup below is skipped.
            if (categoryEventCategory != null) {
                unhandledEvent = new ExternalInvocationEvent_Category(categoryEventCategory);
                EventManager.shared.post(DidReceiveEvent, null);
                return;
            }

            // Then check if it is a category/emoji

            String[] components = url.split("/");
            // split drops trailing empty parts: "abc/def" gives two parts and is tried as a pair,
            // while "abc/" gives one part and "a/b/c" gives three, so neither of those yields an
            // event.
            if (components.length == 2) {

                CategoryEntity emojiEventCategory = null;
                for (int i = 0; i < allCategories.size(); i++) {
                    if (allCategories.get(i).getId().equals(components[0])) {
                        emojiEventCategory = allCategories.get(i);
                        break;
                    }
                }

                if (emojiEventCategory != null) {
                    EmojiEntity emojiEntity = null;
                    for (int i = 0; i < emojiEventCategory.getEmojis().size(); i++) {
                        if (emojiEventCategory.getEmojis().get(i).getId().equals(components[1])) {
                            emojiEntity = emojiEventCategory.getEmojis().get(i);
                            break;
                        }
                    }

                    if (emojiEntity != null) {
                        unhandledEvent = new ExternalInvocationEvent_Emoji(emojiEventCategory, emojiEntity);
                        EventManager.shared.post(DidReceiveEvent, null);
                    }
                }
            }
        }
    }

    public void handledEvent() {
        unhandledEvent = null;
    }
}
