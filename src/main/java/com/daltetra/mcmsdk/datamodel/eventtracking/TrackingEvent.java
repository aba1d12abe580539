/*
 * Base for tracked events: stores the event type, a context, an optional JSON payload and an
 * enqueue flag. Each subclass supplies execute, which reads getmJson and getmEnqueue when building
 * and sending its request.
 */
package com.daltetra.mcmsdk.datamodel.eventtracking;

import android.content.Context;

import com.google.gson.JsonObject;
import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;

public abstract class TrackingEvent {

    public Context mContext;

    private ApplicationLifecycleController.Status mType;

    private JsonObject mJson;

    private boolean mEnqueue;

    public TrackingEvent(ApplicationLifecycleController.Status type, Context cnt){
        mType = type;
        mContext = cnt;
        // Enqueue starts true; setmEnqueue(false) changes what execute passes to sendRequest.
        mEnqueue = true;
    }

    public abstract void execute();

    public ApplicationLifecycleController.Status getmType() {
        return mType;
    }

    public JsonObject getmJson() {
        return mJson;
    }

    public void setmJson(JsonObject mJson) {
        this.mJson = mJson;
    }

    public void setmEnqueue(boolean mEnqueue) {
        this.mEnqueue = mEnqueue;
    }

    public boolean getmEnqueue() {
        return mEnqueue;
    }


}
