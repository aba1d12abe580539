/*
 * Sends a custom event, named by the caller with an action and description, to the SDK's request
 * pipeline and, when enabled, to Google Analytics. Callers set the name, action, description and
 * optionally JSON through setters, then call execute. execute packs them into a private Custom
 * payload, adds the GA user id if the tracker has one, records the event in the application
 * lifecycle and sends it. Every step goes through the Tracker singleton obtained with this event's
 * context.
 */
package com.daltetra.mcmsdk.datamodel.eventtracking;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.JsonObject;
import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.utils.Log;

public class TrackingEventCustom extends TrackingEvent {

    public static final String TAG = TrackingEventCustom.class.getSimpleName();

    private String mNameEvent;

    private String mActionEvent;

    private String mDescriptionEvent;

    public TrackingEventCustom(ApplicationLifecycleController.Status type, Context cnt){
        super(type, cnt);
    }

    public String getmNameEvent() {
        return mNameEvent;
    }

    public void setmNameEvent(String mNameEvent) {
        this.mNameEvent = mNameEvent;
    }

    public String getmActionEvent() {
        return mActionEvent;
    }

    public void setmActionEvent(String mActionEvent) {
        this.mActionEvent = mActionEvent;
    }

    public String getmDescriptionEvent() {
        return mDescriptionEvent;
    }

    public void setmDescriptionEvent(String mDescriptionEvent) {
        this.mDescriptionEvent = mDescriptionEvent;
    }

    @Override
    public void execute() {

        Log.d(TAG, "Evento Custom capturado...");
        // ENVIAR SEGUN EL ESTANDAR MO2O
        Custom custom = new Custom();
        custom.setName(mNameEvent);
        custom.setAction(mActionEvent);
        // The description is sent under the label field.
        custom.setLabel(mDescriptionEvent);

        // When the tracker has no GA user id, userIdGA is left null rather than set to an empty
        // string.
        if(Tracker.getInstance(mContext).getGAUserId() != null){
            custom.setUserIdGA(Tracker.getInstance(mContext).getGAUserId());
        }

        // Null if setmJson was never called.
        custom.setAdditional(getmJson());

        Log.d(TAG, "Envío MO2O Evento Custom...");
        // The lifecycle status and custom event name are set before sendRequest, so the lifecycle
        // already describes this event when the request is made.
        Tracker.getInstance(mContext).getmApplicationLifecycle().setmApplicationStatus(ApplicationLifecycleController.Status.custom);
        Tracker.getInstance(mContext).getmApplicationLifecycle().setmCustomEventName(mNameEvent);
        Tracker.getInstance(mContext).getmRequest().sendRequest(5, custom, getmEnqueue());


        // The GA hit maps name to category, action to action and description to label, and is sent
        // only when GA events are activated on the tracker.
        if (Tracker.getInstance(mContext).ismActivateGAEvents()) {
            Log.d(TAG, "Envío GA Evento Custom...");
            Tracker.getInstance(mContext).getmTrackerGAViews().send(new HitBuilders.EventBuilder()
                            .setCategory(mNameEvent)
                            .setAction(mActionEvent)
                            .setLabel(mDescriptionEvent)
                            .build());
        }
    }

    /**
     * Private payload holder filled only by execute and passed to sendRequest; its field names
     * match the keys in the example below.
     */
    private class Custom {

        /*
        {
          "name": "formDocument",
          "action": "success",
          "label": "Formulario documento generado satisfactoriamente",
          "userIdGA": 12345,
          "additional": {
                "email": "user@mail.example",
                "document": "1234567890"
            }
        }
        */

        private String name;

        private String action;

        private String label;

        private String userIdGA;

        private JsonObject additional;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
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
