package com.daltetra.mcmsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants shared by the SDK.
 */
public class Constants {

    /**
     * Milliseconds between two flushes of the queued mobile metrics.
     */
    public static final long REQUEST_PERIOD = 60 * 1000;

    /**
     * Format of the dateTime sent with the mobile metrics. SimpleDateFormat is not thread-safe,
     * and this single instance is shared.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
