/*
 * Hosts the home screen: a banner slider and a grid of categories, both fed from a HomePresenter's
 * copied lists, with a splash fragment laid over it at start. onCreate runs setup in a fixed
 * order: fonts, splash, screen size, presenter (which loads data), in-app purchases, views and
 * adapters (which need the presenter), click listeners (which need the views), then the MCM
 * tracker. Taps on categories, banners and deep links end in loadCategoryDetail, the print screen
 * or the browser. onResume first opens any pending external event and then refreshes both
 * adapters. The activity also listens for full-version purchase events and, while resumed, for MCM
 * push notifications.
 */
package com.callavo.fernandoalonso.Modules.Home.View;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.MCMNotification;
import com.daltetra.mcmsdk.interfaces.IAlertVersionAction;
import com.daltetra.mcmsdk.interfaces.IConfigurationWSFinish;
import com.daltetra.mcmsdk.services.MCMFirebaseMessagingService;
import com.callavo.fernandoalonso.BaseAdActivity;
import com.callavo.fernandoalonso.Common.SharedSharedPreferences;
import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Core.Ads.PubliKissapp;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.InApp.InApp;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Entity.BannerEntity;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Entity.CustomActionEntity_Mask;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Category;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Emoji;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationManager;
import com.callavo.fernandoalonso.Managers.MarketingEventManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.View.CategoryDetailActivity;
import com.callavo.fernandoalonso.Modules.Favorites.View.FavoritesActivity;
import com.callavo.fernandoalonso.Modules.Home.Adapter.CategoriesAdapter;
import com.callavo.fernandoalonso.Modules.Home.Adapter.MainSliderAdapter;
import com.callavo.fernandoalonso.Modules.Home.Presenter.HomePresenter;
import com.callavo.fernandoalonso.Modules.Print.View.PrintActivity;
import com.callavo.fernandoalonso.Modules.Recents.View.RecentsActivity;
import com.callavo.fernandoalonso.Modules.Settings.View.SettingsActivity;
import com.callavo.fernandoalonso.Modules.Tutorial.View.TutorialActivity;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

public class HomeActivity extends BaseAdActivity implements IConfigurationWSFinish, IAlertVersionAction, EventReceiver {
    /**
     * Set at the start of onCreate; initViews depends on ICON_FONT being loaded already.
     */
    public static Typeface ICON_FONT, MAIN_FONT;
    public static HomeActivity activity;
    RecyclerView rvCategories;
    RecyclerView.LayoutManager mLayoutManager;
    Slider slider;
    TextView recentBtn, favBtn, settingsBtn;

    CategoriesAdapter categoriesAdapter;
    MainSliderAdapter mainSliderAdapter;
    HomePresenter presenter;

    /**
     * A new receiver is made on each onResume and unregistered in onPause, on API 18 and later
     * only.
     */
    MCMBroadcastReceiver mMCMBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_home);

        ICON_FONT = Typeface.createFromAsset(getAssets(), MyApplication.ICON_FONT_NAME);
        MAIN_FONT = Typeface.createFromAsset(getAssets(), MyApplication.MAIN_FONT_NAME);

        loadSplash();
        loadScreenConfig();
        initPresenter();
        initInApp();
        initViews();
        addEvents();

        initMCM();

        // In debug builds both purchase calls run right away on every start, before the purchase
        // event subscription below.
        if (MyApplication.isDebug){
            PurchaseManager.shared.buyFullVersion();
            PurchaseManager.shared.successFullVersionPurchase();
        }

        // Events of this type reach handleEvent below, which redraws the categories and may start
        // the tutorial.
        EventManager.shared.subscribeTo(PurchaseManager.PurchaseFullVersionEvent, this);

        // A <dl_scheme>:// link that started this screen (see the manifest) is handed on like a
        // banner's deep link; onResume then opens it.
        if (getIntent().getData() != null)
            ExternalInvocationManager.shared.createEvent(getIntent().getDataString().replace(getString(R.string.dl_scheme)+"://", ""));
    }


    // SPLASH FRAGMENT
    private void loadSplash() {
        // The tag SPLASH_FRAGMENT is what onBackPressed looks up, so both strings must stay equal.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new SplashFragment(), "SPLASH_FRAGMENT").commit();
    }

    ////////////////////////////////////////////////////////
    /////////////////////// LIFECYCLE //////////////////////
    ////////////////////////////////////////////////////////

    @Override public void onBackPressed() {
        // While the splash is still attached, back presses are swallowed; once SplashFragment
        // removes itself the normal back behaviour returns.
        SplashFragment sf = (SplashFragment)getSupportFragmentManager().findFragmentByTag("SPLASH_FRAGMENT");
        if(sf == null){
            super.onBackPressed();
        }
    }

    private void loadScreenConfig() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        MyApplication.SCREEN_WIDTH_PX = displayMetrics.widthPixels;
        // Example: 1080 px wide at density 3.0 gives SCREEN_WIDTH_DP 360; the division is done in
        // float because density is a float.
        MyApplication.SCREEN_WIDTH_DP = displayMetrics.widthPixels/displayMetrics.density;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pending external events are opened before the refresh, so a deep link handed over in
        // onCreate leads to its category screen as soon as the activity resumes.
        checkUnhandledExternalEvent();

        refreshData();

        // Register to receive notifications from MCM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MCMFirebaseMessagingService.MCM_NOTIFICATION_ACTION);
            mMCMBroadcastReceiver = new MCMBroadcastReceiver();
            registerReceiver(mMCMBroadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered in onResume only from JELLY_BEAN_MR2 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Pairs with the registration in onResume; the same version check keeps
            // unregisterReceiver from being called for a receiver that was never registered.
            unregisterReceiver(mMCMBroadcastReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchases started through PurchaseManager (InApp) answer to this activity.
        InApp.shared.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openPubliKissapp() {
        PubliKissapp pk = new PubliKissapp(this);
        pk.openPopupInterstitial(this);
    }

    // INIT MCM
    private void initMCM() {
        // Both callbacks are set before initConfigFile so the configuration result and the version
        // alert are reported to this activity.
        Tracker.getInstance(this).setmIConfigurationWSFinish(this);
        Tracker.getInstance(this).setmIAlertVersionAction(this);
        Tracker.getInstance(this).initConfigFile();
    }


    private void initInApp(){
        PurchaseManager.initialize(this);
    }

    /**
     * Must run after initPresenter, because both adapters are built with the presenter, and before
     * addEvents, which attaches listeners to these views. On tablets the slider height is set to
     * 240 in layout params, which are raw pixels, and the grid gets 3 columns instead of 2.
     */
    private void initViews() {
        recentBtn = (TextView) findViewById(R.id.ic_clock);
        favBtn = (TextView) findViewById(R.id.ic_star);
        settingsBtn = (TextView) findViewById(R.id.ic_gear);

        recentBtn.setTypeface(ICON_FONT);
        favBtn.setTypeface(ICON_FONT);
        settingsBtn.setTypeface(ICON_FONT);
        // -------------------- SLIDER --------------------------------------------------
        slider = (Slider) findViewById(R.id.banner_slider1);

        // Sets an exact value for slider height in tablet
        if (Utils.isTablet(this))
            slider.getLayoutParams().height = 240;


        mainSliderAdapter = new MainSliderAdapter(presenter);

        if (slider != null) {
            slider.setAdapter(mainSliderAdapter);
            slider.setSelectedSlide(0);
            slider.setInterval(ConfigurationManager.shared.bannerRefreshTime);
            slider.showIndicators();
            slider.setSelectedSlideIndicator(ContextCompat.getDrawable(this, R.drawable.dash_selected));
            slider.setUnSelectedSlideIndicator(ContextCompat.getDrawable(this, R.drawable.dash_unselected));
            // Looping lets the slider wrap from the last banner back to the first.
            slider.setLoopSlides(true);
        }

        // -------------------- CATEGORIES --------------------------------------------------
        if (!Utils.isTablet(this))
            mLayoutManager = new GridLayoutManager(this, 2);
        else mLayoutManager = new GridLayoutManager(this, 3);

        categoriesAdapter = new CategoriesAdapter(this, presenter);


        rvCategories = (RecyclerView) findViewById(R.id.rv_categories);

        rvCategories.setAdapter(categoriesAdapter);
        rvCategories.setLayoutManager(mLayoutManager);
    }

    private void initPresenter(){
        // initialize binds this activity as the presenter's view before getData fills the lists,
        // so the adapters created later in initViews start with data.
        presenter = new HomePresenter();
        presenter.initialize(this);
        presenter.getData();
    }

    public HomePresenter getPresenter(){
        return presenter;
    }

    ////////////////// EVENTS ////////////////////////////////
    private void addEvents(){

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            }
        });

        favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, FavoritesActivity.class));
            }
        });

        recentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, RecentsActivity.class));
            }
        });

        setOnItemClickListener();
        setSliderOnItemClickListener();
    }

    private void setOnItemClickListener() {
        // The tapped position is used directly as an index into the presenter's current category
        // list.
        CategoriesAdapter.OnItemClickListener onItemClickListener = new CategoriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Goes to CategoryDetailActivity
                loadCategoryDetail(presenter.getCategories().get(position));
            }
        };

        categoriesAdapter.setOnItemClickListener(onItemClickListener);
    }

    private void setSliderOnItemClickListener() {
        slider.setOnSlideClickListener(new OnSlideClickListener() {
            @Override
            public void onSlideClick(int position) {
                // Banners are read from the presenter at tap time, so position indexes its latest
                // copy of the list.
                ArrayList<BannerEntity> banners = presenter.getBanners();

                BannerEntity bannerPressed = banners.get(position);
                // A custom action takes precedence over the plain action string; only the mask
                // type is handled, by serializing it to JSON and sending it to PrintActivity as
                // the entity extra, and any other custom action type does nothing.
                if (bannerPressed.getCustomAction() != null){
                    if (bannerPressed.getCustomAction() instanceof CustomActionEntity_Mask) {
                        String jsonEntityToPrint = null;
                        try {
                            jsonEntityToPrint = bannerPressed.getCustomAction().toJSON().toString();
                        } catch (JSONException e) {}

                        // If toJSON throws, jsonEntityToPrint stays null and the tap is ignored;
                        // an empty string is ignored too.
                        if (jsonEntityToPrint != null && !jsonEntityToPrint.equals("")){
                            Intent i = new Intent(HomeActivity.this, PrintActivity.class);
                            i.putExtra("entity", jsonEntityToPrint);
                            startActivity(i);
                        }
                    }
                } else {
                    // If action contains an URL, opens in system browser
                    if (URLUtil.isValidUrl(bannerPressed.getAction())){
                        // URLs accepted by URLUtil.isValidUrl go to the system via ACTION_VIEW; an
                        // action that is neither such a URL nor contains the deep-link scheme is
                        // ignored.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerPressed.getAction()));
                        startActivity(i);
                    } else if (bannerPressed.getAction().contains(getString(R.string.dl_scheme))){
                        // In other case, is suposed to be a deeplink
                        ExternalInvocationManager.shared.createEvent(bannerPressed.getAction().replace(getString(R.string.dl_scheme)+"://", ""));
                        // The scheme prefix is removed before createEvent, as in onCreate, and the
                        // event is opened right away rather than waiting for the next onResume.
                        checkUnhandledExternalEvent();
                    }
                }
            }
        });
    }

    /**
     * Builds the name array and index CategoryDetailActivity needs, then starts it after 200 ms.
     * Example: categories A, B, C and a tapped B give names [A, B, C] and CURRENT_CATEGORY 1; a
     * category whose id matches none leaves the index at 0.
     */
    private void loadCategoryDetail(CategoryEntity category){
        // Get every category name
        ArrayList<CategoryEntity> categories = presenter.getCategories();

        String[] categoryNames = new String[categories.size()];
        int currentCategory = 0;

        for (int i = 0; i < categories.size(); i++){
            categoryNames[i] = categories.get(i).getName();
            // Ids are compared with equals, so the passed category can be a different object from
            // the list's, as with categories from external events.
            if(categories.get(i).getId().equals(category.getId()))
                currentCategory = i;
        }

        // Goes to CategoryDetailActivity, so needs to pass an array of all category names
        // and the position of the tapped one.
        Intent intent = new Intent(this, CategoryDetailActivity.class);
        intent.putExtra(MyApplication.CATEGORY_NAMES, categoryNames);
        intent.putExtra(MyApplication.CURRENT_CATEGORY, currentCategory);

        // Starts CategoryDetailActivity after a 200 ms delay
        new CountDownTimer(200, 200) {
            // With total and interval both 200 ms the timer does nothing on ticks and acts only in
            // onFinish.
            @Override public void onTick(long millisUntilFinished) {}

            @Override public void onFinish() {
                JSONObject categoryJSON = null;
                try {
                    categoryJSON = category.toJSON();
                } catch (JSONException e) {
                    Log.e("", "Couldn't parse category"+category.getName()+" to JSONObject in " + getClass().getCanonicalName());
                }
                // Sent even when toJSON failed, with categoryJSON left null.
                MarketingEventManager.shared.tappedAction(MarketingEventManager.key_CategoryShow, categoryJSON, getApplicationContext());
                startActivity(intent);
            }
        }.start();
    }

    /**
     * Called from onResume and by HomePresenter after a data refresh; both adapters are told to
     * redraw, the slider adapter is set again and the slide click listener attached again.
     */
    public void refreshData(){
        // Update adapters data
        rvCategories.getAdapter().notifyDataSetChanged();

        // slider.recyclerView is the slider's inner list, whose adapter is notified directly.
        slider.recyclerView.getAdapter().notifyDataSetChanged();
        slider.setAdapter(mainSliderAdapter);

        setSliderOnItemClickListener();
    }

    ///////////////////////////////////////////////////////////
    //////////////// CALLBACKS ////////////////////////////////
    ///////////////////////////////////////////////////////////
    //IAlertVersionAction
    @Override public void onAlertVersionContinue() {}

    @Override public void onAlertVersionShowed(boolean b) {}

    @Override public void onAlertVersionUpdate() {}

    //IConfigurationWSFinish
    // With the config received, the SDK shows its version alert when a newer version is announced.
    @Override public void onFinishConfigurationWS(boolean b) {
        if (b) Tracker.getInstance(this).doAlertVersionUpdate();
    }


    ////////////////////////////////////////////////////////////////////
    //////////////// EXTERNAL EVENTS //////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    // This method checks for an unhandled Event in ExternalInvocationManager and opens
    // the activity for displaying the content referred in that event.
    private void checkUnhandledExternalEvent() {
        // Check if there is an external event to handle
        ExternalInvocationEvent event = ExternalInvocationManager.shared.unhandledEvent;
        // Category events are opened and then marked handled through the manager; emoji events
        // open the category returned by getCategory. A null or other event type matches neither
        // branch and nothing happens.
        if (event instanceof ExternalInvocationEvent_Category){
            loadCategoryDetail(((ExternalInvocationEvent_Category) event).getCategoryEntity());
            ExternalInvocationManager.shared.handledEvent();
        } else if (event instanceof ExternalInvocationEvent_Emoji) {
            loadCategoryDetail(((ExternalInvocationEvent_Emoji) event).getCategory());
        }
    }

    /**
     * Created and registered in onResume; each MCM notification broadcast is reported to
     * MarketingEventManager as a NotificationReceived custom action, with the notification's
     * details as JSON.
     */
    public class MCMBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Noti recibida", "");

            String action = intent.getAction();

            if (action.equals(MCMFirebaseMessagingService.MCM_NOTIFICATION_ACTION)) {
                // Recuperamos la notificacion recibida
                MCMNotification gcmData = (MCMNotification) intent.getSerializableExtra(MCMFirebaseMessagingService.MCM_NOTIFICATION_DATA);
                MarketingEventManager.shared.customAction(MarketingEventManager.key_NotificationReceived, "received", "custom", createJSONForEvent(gcmData), HomeActivity.this);
            }
        }

        /**
         * The JSONObject is created before the first put, so if a put throws, the partly filled
         * object is returned, not null; url is the data.dl entry of the notification params, and
         * params holds their key set.
         */
        @Nullable
        private JSONObject createJSONForEvent(MCMNotification notification) {
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                obj.put("id", notification.getmNotificationId());
                obj.put("url", notification.getmParams().get("data.dl"));
                obj.put("message", notification.getMessage());
                obj.put("params", notification.getmParams().keySet());
            } catch (JSONException e) {
                Log.e("", "Couldn't create JSONObject in " + getClass().getCanonicalName());
            }
            return obj;
        }
    }

    /**
     * SplashFragment calls this when its animation ends; it only delegates to BaseAdActivity.
     */
    @Override
    public void setAdsVisible(boolean adsVisible){
        super.setAdsVisible(adsVisible);
    }

    /**
     * Reached for the PurchaseFullVersionEvent subscribed in onCreate; after the base class
     * handles it, the category grid redraws and the tutorial check runs.
     */
    @Override
    public void handleEvent(String eventName, @Nullable Object eventData) {
        super.handleEvent(eventName, eventData);
        rvCategories.getAdapter().notifyDataSetChanged();

        launchVideoTutorialIdNeeded();
    }

    /**
     * Starts TutorialActivity at most once per stored preference: the VideoPlayedOnce flag is
     * written with apply before the start, so a later caller, whether the splash end or a purchase
     * event, finds it true and does nothing. A null or empty video URL skips it without setting
     * the flag.
     */
    public void launchVideoTutorialIdNeeded(){
        if (DataManager.shared.getVideoURL() != null && !"".equals(DataManager.shared.getVideoURL()) && !SharedSharedPreferences.shared.getBoolean(SharedSharedPreferences.VideoPlayedOnce, false)){
            SharedPreferences.Editor edit = SharedSharedPreferences.shared.edit();
            edit.putBoolean(SharedSharedPreferences.VideoPlayedOnce, true);
            edit.apply();

            startActivity(new Intent(this, TutorialActivity.class).putExtra("videoURL", DataManager.shared.getVideoURL()));
        }
    }
}
