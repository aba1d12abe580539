package com.daltetra.mcmsdk.utils;

/**
 * SDK logger that forwards to android.util.Log only when DEBUG_MODE is on.
 */
public class Log {

    public static final String TAG = "MCM";

    /**
     * Set from the "logcat_enabled" setting when the Tracker is created.
     */
    public static boolean DEBUG_MODE = false;

    public static void d(String message) {
        d(TAG, message);
    }

    // String.valueOf because android.util.Log rejects a null message, e.g. a null getMessage().
    public static void d(String tag, String message) {
        if (DEBUG_MODE) {
            android.util.Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (DEBUG_MODE) {
            android.util.Log.e(tag, String.valueOf(message));
        }
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (DEBUG_MODE) {
            android.util.Log.i(tag, String.valueOf(message));
        }
    }
}
