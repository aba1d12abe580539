/*
 * Reports a search: the term set through setmSearchTerm, the GA user id when the tracker has one
 * and any JSON from setmJson are packed into a private Search payload. That payload is sent
 * through the tracker's request pipeline after the lifecycle status is set to search. When GA
 * events are activated, a GA event is also sent, but with fixed category, action and label, so the
 * search term itself reaches only the request pipeline.
 */
package com.daltetra.mcmsdk.datamodel.eventtracking;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.JsonObject;
import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.utils.Log;

public class TrackingEventSearch extends TrackingEvent {

    public static final String TAG = TrackingEventSearch.class.getSimpleName();

    private final String VALUE_SEARCH = "searchterm";

    private String mSearchItem;

    public TrackingEventSearch(ApplicationLifecycleController.Status type, Context cnt){
        super(type, cnt);
    }

    public String getmSearchTerm() {
        return mSearchItem;
    }

    public void setmSearchTerm(String searchTerm) {
        this.mSearchItem = searchTerm;
    }

    @Override
    public void execute() {

        Log.d(TAG, "Evento SearchEvent capturado...");
        // ENVIAR SEGUN EL ESTANDAR MO2O
        Search search = new Search();
        // Null if setmSearchTerm was never called; it is copied as-is.
        search.setSearchterm(mSearchItem);

        // userIdGA stays null when the tracker has no GA user id.
        if(Tracker.getInstance(mContext).getGAUserId() != null){
            search.setUserIdGA(Tracker.getInstance(mContext).getGAUserId());
        }

        search.setAdditional(getmJson());

        Log.d(TAG, "Envío MO2O Evento SearchEvent...");
        // The status is set before sendRequest, so the lifecycle reflects the search when the
        // request is made.
        Tracker.getInstance(mContext).getmApplicationLifecycle().setmApplicationStatus(ApplicationLifecycleController.Status.search);
        Tracker.getInstance(mContext).getmRequest().sendRequest(5, search, getmEnqueue());

        if (Tracker.getInstance(mContext).ismActivateGAEvents()) {
            Log.d(TAG, "Envío GA Evento SearchEvent...");
            // The hit uses the constants "Search", "search" and "search" for every search,
            // whatever the term.
            Tracker.getInstance(mContext).getmTrackerGAViews().send(new HitBuilders.EventBuilder()
                                .setCategory("Search")
                                .setAction("search")
                                .setLabel("search")
                                .build());
        }
    }

    /**
     * Clase de serialización de evento busqueda
     * La información recolectada por este evento puede ser un clic sobre el ícono.
     * internal class
     */
    private class Search {

        /* json Search format {
            “searchterm”: “comercio”,
            “userIdGA”: 12345,
            “additional”: { “email”: “user@mail.example”, “document”: “1234567890” }
           }
         */

        private String searchterm;

        private String userIdGA;

        /**
         * Null when no JSON was set on the event.
         */
        private JsonObject additional;

        public String getSearchterm() {
            return searchterm;
        }

        public void setSearchterm(String searchterm) {
            this.searchterm = searchterm;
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
