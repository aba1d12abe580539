// A small stand-in for Google Analytics' Tracker, written for this project (the real service can't run here).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits for one tracking id. Values set on the tracker go with every later hit; sent hits are
 * kept in memory, in order, instead of going over the network.
 */
public class Tracker {

    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private boolean autoActivityTracking;
    private boolean advertisingIdCollection;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /**
     * Records the hit merged over the tracker's own values; the hit's values win.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(merged));
        }
    }
}
