package com.callavo.fernandoalonso.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide SharedPreferences file shared by the managers, plus the keys owned by no manager.
 */
public class SharedSharedPreferences {

    public static String VideoPlayedOnce = "SharedSharedPreferences_VideoPlayedOnce";

    /**
     * Null until initialize is called.
     */
    public static SharedPreferences shared;

    /**
     * This method should be called once in application life cycle, before any manager reads shared.
     */
    public static void initialize(Context context) {
        shared = context.getSharedPreferences("SharedSharedPreferences", Context.MODE_PRIVATE);
    }
}
