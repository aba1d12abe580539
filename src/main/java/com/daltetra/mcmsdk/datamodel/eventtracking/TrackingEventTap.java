/*
 * Reports a tap on a UI element. execute packs the item set through setmTapItem, the GA user id
 * when present and any JSON from setmJson into a private Tap payload, marks the lifecycle status
 * as tap, and sends the payload through the tracker's request pipeline with this event's enqueue
 * flag. When GA events are activated, a GA event with fixed category, action and label follows, so
 * the tapped element is reported only through the request pipeline.
 */
package com.daltetra.mcmsdk.datamodel.eventtracking;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.JsonObject;
import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.utils.Log;

public class TrackingEventTap extends TrackingEvent {

    public static final String TAG = TrackingEventTap.class.getSimpleName();

    private String mTapItem;

    public TrackingEventTap(ApplicationLifecycleController.Status type, Context context){
        super(type, context);
    }

    public String getmTapItem() {
        return mTapItem;
    }

    public void setmTapItem(String mTapItem) {
        this.mTapItem = mTapItem;
    }

    @Override
    public void execute() {

        Log.d(TAG, "Evento TapEvent capturado...");
        // ENVIAR SEGUN EL ESTANDAR MO2O DE GOOGLE TAP
        Tap tap = new Tap();
        tap.setTapelement(mTapItem);

        // Without a GA user id on the tracker, the payload's userIdGA stays null.
        if(Tracker.getInstance(mContext).getGAUserId() != null){
            tap.setUserIdGA(Tracker.getInstance(mContext).getGAUserId());
        }

        tap.setAdditional(getmJson());

        Log.d(TAG, "Envío MO2O Evento TapEvent...");
        // Status is updated before sendRequest so the lifecycle already shows a tap when the
        // request is made.
        Tracker.getInstance(mContext).getmApplicationLifecycle().setmApplicationStatus(ApplicationLifecycleController.Status.tap);
        Tracker.getInstance(mContext).getmRequest().sendRequest(5, tap, getmEnqueue());

        if (Tracker.getInstance(mContext).ismActivateGAEvents()) {
            Log.d(TAG, "Envío GA Evento TapEvent...");
            // Every tap produces the same GA event, "Tap"/"tap"/"tap", regardless of mTapItem.
            Tracker.getInstance(mContext).getmTrackerGAViews().send(new HitBuilders.EventBuilder()
                            .setCategory("Tap")
                            .setAction("tap")
                            .setLabel("tap")
                            .build());
        }
    }

    private class Tap {

        /*
            {
                "tapelement": "menu",
                “userIdGA”: 12345,
                "additional": {
                     "email": "user@mail.example",
                     "document": "1234567890"
                 }
            }
        */

        private String tapelement;

        private String userIdGA;

        /**
         * Holds the event's JSON by reference; null when setmJson was never called.
         */
        private JsonObject additional;

        public String getTapelement() {
            return tapelement;
        }

        public void setTapelement(String tapelement) {
            this.tapelement = tapelement;
        }

        public String getUserIdGA() {
            return userIdGA;
        }

        public void setUserIdGA(String userIdGA) {
            this.userIdGA = userIdGA;
        }

        public JsonObject getAdditional() {
            return additional;
        }

        public void setAdditional(JsonObject additional) {
            this.additional = additional;
        }

    }
}
