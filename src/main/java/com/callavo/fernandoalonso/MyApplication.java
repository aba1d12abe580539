package com.callavo.fernandoalonso;

import android.app.Application;
import android.content.Context;

import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Managers.FavoriteManager;
import com.callavo.fernandoalonso.Managers.MarketingEventManager;
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.daltetra.mcmsdk.controllers.Tracker;

import org.solovyev.android.checkout.Billing;

/**
 * The application: creates the app singletons at start-up and holds the app-wide constants.
 */
public class MyApplication extends Application {

    /**
     * Always false: debug shortcuts such as simulated purchases never run.
     */
    public static final boolean isDebug = false;

    // Font files under src/main/assets
    public static final String ICON_FONT_NAME = "fonts/icons.ttf";
    public static final String MAIN_FONT_NAME = "fonts/main.ttf";

    // Intent extras for CategoryDetailActivity
    public static final String CATEGORY_NAMES = "CATEGORY_NAMES";
    public static final String CURRENT_CATEGORY = "CURRENT_CATEGORY";

    /**
     * Screen width, set by HomeActivity when it is created.
     */
    public static int SCREEN_WIDTH_PX;
    public static float SCREEN_WIDTH_DP;

    private Billing billing;

    public static MyApplication get(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: the managers load their caches from LocalStorage and their state from
        // SharedSharedPreferences, and FavoriteManager and RecentsManager subscribe to EventManager
        // and read DataManager's categories in their constructors.
        LocalStorage.initialize(this);
        SharedSharedPreferences.initialize(this);
        EventManager.initialize();
        ImageQueue.initialize();
        DataManager.initialize();
        ConfigurationManager.initialize();
        MarketingEventManager.initialize();
        FavoriteManager.initialize();
        RecentsManager.initialize();

        billing = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                return getString(R.string.license_key);
            }
        });

        // Starts the MCM SDK with the application context.
        Tracker.getInstance(this);

        // Refresh content and configuration from the server; the cached copies are used meanwhile.
        DataManager.shared.requestData();
        ConfigurationManager.shared.requestData();
    }

    /**
     * The single Billing shared by every Checkout of the app.
     */
    public Billing getBilling() {
        return billing;
    }
}
