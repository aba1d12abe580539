package com.callavo.fernandoalonso.Managers;

import android.content.Context;
import android.support.annotation.Nullable;

import com.daltetra.mcmsdk.controllers.TrackingEventFactory;
import com.daltetra.mcmsdk.datamodel.eventtracking.TrackingEvent;

import org.json.JSONObject;

/**
 * A thin wrapper over the MCM tracking SDK; the key_ strings are event names to pass to it.
 */
public class MarketingEventManager {
    public static MarketingEventManager shared;
    //    ContentShowed: item
    public static String key_CategoryShow = "CategoryShow";
    /**
     * These values are sent as event names, so changing one changes the name that gets reported.
     */
    public static String key_ContentShow_notPurchased = "ContentShow_notPurchased";
    public static String key_ContentShow_purchased = "ContentShow_purchased";

    //    IAP purchased
    public static String key_Purchase_Category_success = "Purchase_Category_success";
    public static String key_Purchase_Category_error = "Purchase_Category_error";
    public static String key_Purchase_Category_try = "Purchase_Category_try";

    //    IAP purchased
    public static String key_Purchase_NoAds_success = "Purchase_NoAds_success";
    public static String key_Purchase_NoAds_error = "Purchase_NoAds_error";
    public static String key_Purchase_NoAds_try = "Purchase_NoAds_try";

    public static String key_Purchase_FullVersion_success = "Purchase_FullVersion_success";
    public static String key_Purchase_FullVersion_error = "Purchase_FullVersion_error";
    public static String key_Purchase_FullVersion_try = "Purchase_FullVersion_try";

    //    Notifications
    public static String key_NotificationReceived = "Notification_received";
    public static String key_NotificationOpen = "Notification_open";

    /**
     * shared stays null until this runs.
     */
    public static void initialize() {

        shared = new MarketingEventManager();
    }


    /**
     * @param customEventName The tracked event name
     * @param action          The tracked action what is happening
     * @param description     The tracked description of accional event
     * @param params          Params
     */
    public void customAction(String customEventName, String action, String description, @Nullable JSONObject params, Context
            context) {

        // Every call builds and executes a new TrackingEvent; nothing is queued or kept here.
        TrackingEvent CustomEvent = TrackingEventFactory.initWithName(customEventName, action, description, params,
                context);

        CustomEvent.execute();
    }

    /**
     * @param tapEventName the name of the tapEvent tracked. To proper usage look at marketingEventManager Keys.
     * @param params       Params for this CallToAction
     */
    public void tappedAction(String tapEventName, @Nullable JSONObject params, Context context) {

        // Like customAction, this builds a one-off event and executes it at once.
        TrackingEvent CustomEvent = TrackingEventFactory.initWithTappedAction(tapEventName, params, context);

        CustomEvent.execute();
    }
}
