// A small stand-in for Google Analytics' Logger, written for this project (the real service can't run here).
package com.google.android.gms.analytics;

/**
 * Holds the verbosity of the analytics log output.
 */
public class Logger {

    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
