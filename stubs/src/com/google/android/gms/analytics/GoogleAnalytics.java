// A small stand-in for Google Analytics' GoogleAnalytics, written for this project (the real service can't run here).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Process-wide entry point that hands out Trackers. Nothing is sent over the network here: each
 * Tracker keeps its hits in memory.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();
    private int localDispatchPeriod;
    private boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @param dispatchPeriodInSeconds how often queued hits would be dispatched
     */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        localDispatchPeriod = dispatchPeriodInSeconds;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Logger getLogger() {
        return logger;
    }
}
