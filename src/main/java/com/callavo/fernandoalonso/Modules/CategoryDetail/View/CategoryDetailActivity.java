/*
 * Shows one category of emoji stickers as a grid, under a horizontal snapping strip of category
 * tabs; settling the strip on a tab makes that tab's category the presenter's current category.
 * CategoryDetailPresenter holds the categories, the current category and its emojis, and both
 * adapters read from it. Taps on the grid open either the purchase screen, a rating prompt or the
 * emoji detail screen, and the export button hands the presenter's sticker packs to the export
 * dialog. Purchase events and pending external invocations are applied to the shared presenter
 * state when they arrive or on resume. Ad counting is held in a static field, so it carries over
 * between instances of this screen.
 */
package com.callavo.fernandoalonso.Modules.CategoryDetail.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.callavo.fernandoalonso.BaseAdActivity;
import com.callavo.fernandoalonso.Common.StartSnapHelper;
import com.callavo.fernandoalonso.Common.UI.Emojis.EmojisAdapter;
import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Core.Ads.AdMob;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Core.InApp.BuyFullVersionActivity;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Core.KissRater.KissRateActivity;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Category;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Emoji;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationManager;
import com.callavo.fernandoalonso.Managers.MarketingEventManager;
import com.callavo.fernandoalonso.Modules.CategoryDetail.Adapter.CategoryPagerAdapter;
import com.callavo.fernandoalonso.Modules.CategoryDetail.Presenter.CategoryDetailPresenter;
import com.callavo.fernandoalonso.Modules.EmojiDetail.View.EmojiDetailActivity;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.WhatsappStickers.View.ExportStickersDialog;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailActivity extends BaseAdActivity implements EventReceiver {

    private GestureDetector mDetector;
    RecyclerView rvTabs;
    RecyclerView rvStickers;
    Button closeActvityBtn;
    Button exportButton;
    FrameLayout rvContainer;
    TextView purchased_tv, emojisCount_tv;
    CategoryDetailPresenter presenter;
    EmojisAdapter emojisAdapter;
    InterstitialAd interstitialAd;
    AdMob adMob;
    /**
     * overallScroll adds up every horizontal dx of the tab strip and is never reset; CELL_WIDTH is
     * the width of one tab cell in pixels, set in the constructor.
     */
    int overallScroll = 0, CELL_WIDTH;
    Typeface ICON_FONT;
    LinearLayoutManager mLayoutManagerTabs;
    RecyclerView.LayoutManager mLayoutManagerStickers;

    CategoryPagerAdapter categoryPagerAdapter;
    /**
     * Index of the last category handed to the presenter; loadCategory compares against it so that
     * settling again on the same tab does nothing.
     */
    int newPos = 0;
    int var = 0;

    /**
     * Evaluated once, when the class loads. For example, a 360 dp wide screen gives 2400 / 360 ≈
     * 6.67, which initViews truncates to a 6 px left padding on the grid.
     */
    static float RW_EMOJIS_PADDING_PHONE = 2400f / MyApplication.SCREEN_WIDTH_DP;

    public CategoryDetailActivity() {
        // Each tab cell is the screen width minus the adapter's right margin; scrollTabs divides
        // by this value, so it must not come out as zero.
        CELL_WIDTH = MyApplication.SCREEN_WIDTH_PX - CategoryPagerAdapter.MARGIN_RIGHT;
    }

    /**
     * Static, so the count of tab changes toward the next interstitial is shared by all instances
     * and survives closing and reopening this screen.
     */
    static int COUNTER_INTERSTITIAL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_stickerselector);

        //Setup Icon fonts
        ICON_FONT = Typeface.createFromAsset(getAssets(),MyApplication.ICON_FONT_NAME);

        mDetector = new GestureDetector(this, new GestureListener());

        initializeInterstitial();


        presenter = new CategoryDetailPresenter();
        // The presenter has to be initialized and given the intent's data before initViews,
        // because initViews reads presenter.currentCategory and both adapters take the presenter.
        presenter.initialize(this);

        presenter.getData(getIntent());
        // The category the screen opens on is the one already loaded.
        newPos = getIntent().getIntExtra(MyApplication.CURRENT_CATEGORY, 0);


        initViews();
        addEvents();

        // handleEvent receives both subscribed events and treats them the same way.
        EventManager.shared.subscribeTo(PurchaseManager.PurchaseFullVersionEvent, this);
        EventManager.shared.subscribeTo(PurchaseManager.PurchaseCategoryEvent, this);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the grid after returning from the detail or purchase screens, which may have
        // changed what is unlocked; rvStickers is already bound because onCreate runs first.
        reloadEmojiData();

        // Runs on every resume, so an external request that arrives while the screen is in the
        // background is applied when it comes back to the front.
        checkUnhandledExternalEvent();

    }

    public void initializeInterstitial() {
        // The ad object is only created under this condition, and the scroll listener checks the
        // same condition before it touches adMob.
        if(!PurchaseManager.shared.isFullVersionPurchased() && ConfigurationManager.shared.isAdsEnabled()) {
            adMob = new AdMob();
            adMob.launchInterstitial(this);
            adMob.loadInterstitial();
            interstitialAd = adMob.getInterstitialAd();
        }
    }

    private void initViews() {
        //RecyclerView stuff binding
        rvContainer = (FrameLayout) findViewById(R.id.rv_container);
        closeActvityBtn = (Button) findViewById(R.id.closeActivityButton);
        closeActvityBtn.setTypeface(ICON_FONT);
        exportButton = (Button)findViewById(R.id.btn_export_stickers);
        exportButton.setTypeface(ICON_FONT);
        emojisCount_tv = (TextView) findViewById(R.id.emojis_count_tv);
        purchased_tv = (TextView) findViewById(R.id.obtained_tv);
        // Sets the purchase label for the category the screen opens on; later tab changes update
        // it from the scroll listener.
        toggleCategoryPurchased(PurchaseManager.shared.isCategoryPurchased(presenter.currentCategory.getPurchaseId()));

        emojisCount_tv.setTypeface(HomeActivity.MAIN_FONT);
        purchased_tv.setTypeface(HomeActivity.MAIN_FONT);

        emojisAdapter = new EmojisAdapter(this, presenter);
        // Four emoji columns per row.
        mLayoutManagerStickers = new GridLayoutManager(this, 4);
        mLayoutManagerTabs = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rvStickers = (RecyclerView) findViewById(R.id.rv_stickers);
        rvStickers.setAdapter(emojisAdapter);
        rvStickers.setLayoutManager(mLayoutManagerStickers);

        rvStickers.setPadding((int)RW_EMOJIS_PADDING_PHONE, 0, 0, 0);

//       Setup the category pager adapter
        categoryPagerAdapter = new CategoryPagerAdapter(presenter);

        rvTabs = (RecyclerView) findViewById(R.id.rv_tabs);
        rvTabs.setAdapter(categoryPagerAdapter);
        rvTabs.setLayoutManager(mLayoutManagerTabs);
        // Scrolls the tab strip to the category from the intent. When the scroll settles, the idle
        // listener calls loadCategory with that index, which does nothing because newPos already
        // holds it.
        rvTabs.smoothScrollToPosition(getIntent().getIntExtra(MyApplication.CURRENT_CATEGORY, 0));

        StartSnapHelper snapHelper = new StartSnapHelper();

        // The snap helper makes the strip come to rest on a single tab, so the first completely
        // visible item is a real category once scrolling stops.
        snapHelper.attachToRecyclerView(rvTabs);

        reloadCategoryData();

        reloadEmojiData();

        //Set the padding for the emojis container if its a tablet
        if(Utils.isTablet(this)) {
            // On tablets this fixed 50 px padding on the container is added to the grid's own left
            // padding.
            rvContainer.setPadding(50, 0, 0, 0);
        }
    }

    private void addEvents() {


        setOnItemClickListener();

        closeActvityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryDetailActivity.this.finish();
            }
        });

        //Export button press
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Packs have to be built before they are read on the next line.
                presenter.convertCategoriesToPacks();

                Intent intent = new Intent(CategoryDetailActivity.this, ExportStickersDialog.class);
                intent.putParcelableArrayListExtra("whatsapp_sticker_pack", presenter.getWhatsappStickerPacks());
                startActivity(intent);

            }
        });

        //PurchasedTextView events
        purchased_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean purchased = PurchaseManager.shared.isCategoryPurchased(presenter.currentCategory.getPurchaseId());
                // Tapping the label only acts while the current category is locked; once it is
                // bought the label is invisible and the tap does nothing.
                if(!purchased) {
                    //Open the buy action
                    Intent intent = new Intent(CategoryDetailActivity.this, BuyFullVersionActivity.class);
                    intent.putExtra("CATEGORY_POSITION", presenter.getCurrentCategoryIndex());
                    try {
                        // If serialization throws, the purchase screen is still started, with only
                        // the category index.
                        intent.putExtra("CATEGORY_JSONSTRING", presenter.currentCategory.toJSON().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CategoryDetailActivity.this.startActivity(intent);
                }
            }
        });


        //Animation of the category TextViews
        rvTabs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only the idle state acts: the tab under the snap position becomes the
                        // current category. This returns -1 when no item is fully visible, and
                        // then neither branch runs.
                        int pos = mLayoutManagerTabs.findFirstCompletelyVisibleItemPosition();

                        // An index equal to the category count is one past the last category, so
                        // the strip is scrolled back onto the last real tab, and that scroll's own
                        // idle event loads it.
                        if(pos == presenter.categories.size()) {
                            rvTabs.smoothScrollToPosition(pos-1);
                        }
                        else if (pos != presenter.categories.size() && pos >= 0) {

                            if(!PurchaseManager.shared.isFullVersionPurchased() && ConfigurationManager.shared.isAdsEnabled()) {
                                COUNTER_INTERSTITIAL += 1;
                                // Each settled tab change counts once. From the fifth change on,
                                // an ad is shown if one is loaded and the count goes back to zero;
                                // otherwise the count keeps growing and every further change tries
                                // again.
                                if (COUNTER_INTERSTITIAL >= 5) {
                                    adMob.loadInterstitial();
                                    if(adMob.isAdLoaded()) {
                                        COUNTER_INTERSTITIAL = 0;
                                        adMob.showAdInterstitial();
                                    } else {
                                        adMob.loadInterstitial();
                                    }
                                }
                            }
                            // Category switch first, then the purchase label is set for the new
                            // current category.
                            loadCategory(pos);
                            toggleCategoryPurchased(PurchaseManager.shared.isCategoryPurchased(presenter.currentCategory.getPurchaseId()));
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// Dragging
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:// Animating
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fades the incoming tab in as the strip is dragged.
                scrollTabs(recyclerView, dx, dy);
            }
        });
    }

    public void scrollTabs(RecyclerView recyclerView, int dx, int dy) {
        // Index of the tab at the left edge, from the strip's true scroll offset; the tab after it
        // is the one being faded in.
        int pos = recyclerView.computeHorizontalScrollOffset() / CELL_WIDTH;


        //Modify the alpha of the next category cell
        overallScroll += dx;
        // Fraction of the way through the current cell. For example, with CELL_WIDTH 1000 and
        // overallScroll 1250, pctg is 0.25, so the next cell gets minAlpha plus a quarter of the
        // gap up to 1.
        float pctg = (float)(overallScroll%CELL_WIDTH) / CELL_WIDTH;
        float minAlpha = ConfigurationManager.shared.minAlphaCategoryTv;
        float maxAlpha = 1f;

        float additionalAlpha = (maxAlpha - minAlpha)*pctg;
        float totalAlpha = minAlpha + additionalAlpha;

        // The next cell may not be laid out yet, so the layout manager can return null and the
        // alpha is then skipped.
        View cell = rvTabs.getLayoutManager().findViewByPosition(pos+1);
        if (cell != null) {
            cell.setAlpha(totalAlpha);
        }

        if (dx > 0 ) {
            Log.e("Scrolled Right", "");
        }
        else if ( dx < 0 ) {
            Log.e("Scrolled Left", "");

        }
        else {
            Log.e( "No Horizontal Scrolled", "");
        }

        if (dy > 0 ) {
            Log.e("Scrolled Downwards", "");
        }
        else if ( dy < 0 ) {
            Log.e("Scrolled Upwards", "");

        }
        else {
            Log.e( "No Vertical Scrolled", "");
        }
    }

    private void loadEmojiDetail(final EmojiEntity emoji) {
        // The tapped emoji is locked only when its category is not purchased and the emoji is not
        // free at the moment; either condition alone opens the detail.
        boolean purchased = PurchaseManager.shared.isCategoryPurchased(presenter.currentCategory.getPurchaseId());

        if(!purchased && !emoji.isCurrentlyFree()) {
            //Open the buy action
            final Intent buyIntent = new Intent(CategoryDetailActivity.this, BuyFullVersionActivity.class);
            buyIntent.putExtra("CATEGORY_POSITION", presenter.getCurrentCategoryIndex());
            try {
                buyIntent.putExtra("CATEGORY_JSONSTRING", presenter.currentCategory.toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // One tick at 200 ms, so the marketing event and the purchase screen both happen about
            // 200 ms after the tap.
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    //Fire marketingEvent
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = emoji.toJSON();
                    } catch (JSONException e) {
                        Log.e("","Couldn't parse emoji" + emoji.getId() + " to JSONObject in " + getClass().getCanonicalName());
                    }
                    // jsonObject stays null if serialization failed, and the event is sent anyway.
                    MarketingEventManager.shared.tappedAction(MarketingEventManager.key_ContentShow_notPurchased, jsonObject, CategoryDetailActivity.this.getApplicationContext());

                    //Pass the intent
                    CategoryDetailActivity.this.startActivity(buyIntent);
                }
            }.start();
        } else {
            //Serialize the data!
            ArrayList<String> passedEmojis = new ArrayList<>();

            // Only the emojis the user may view are passed on: all of them when the category is
            // purchased, otherwise only those free at the moment. The detail screen therefore
            // pages through this filtered list.
            ArrayList<EmojiEntity> currentEmojis = presenter.getEmojis();

            for(int iterator = 0; iterator < currentEmojis.size(); iterator++) {
                if(purchased || currentEmojis.get(iterator).isCurrentlyFree()) {
                    try {
                        passedEmojis.add(currentEmojis.get(iterator).toJSON().toString());
                    } catch (JSONException e) {
                        Log.e("Serialization", "Emoji from json failed in " + CategoryDetailActivity.this.getClass().getCanonicalName());
                    }
                }
            }

            //Calculate the correct position
            EmojiEntity positionEmoji = null;

            // The tapped emoji is found by id in the current list. If several match, the last
            // match is kept.
            for(int iterator = 0; iterator < presenter.getEmojis().size(); iterator++) {
                if(currentEmojis.get(iterator).getId().equals(emoji.getId())) {
                    positionEmoji = currentEmojis.get(iterator);
                }
            }

            int correctedIndex = 0;
            try {
                // The tapped emoji's position in the filtered list is found by comparing JSON
                // strings. For example, with A free, B locked and C free in an unpurchased
                // category, tapping C gives passedEmojis [A, C] and correctedIndex 1 rather than
                // 2.
                correctedIndex = passedEmojis.indexOf(positionEmoji.toJSON().toString());
            } catch (JSONException e) {
                Log.e("Serialization", "Couldn`t get corrected index, Emoji from json failed in " + CategoryDetailActivity.this.getClass().getCanonicalName());
            }

            //Open the Emoji Detail
            final Intent intent = new Intent(CategoryDetailActivity.this, EmojiDetailActivity.class);

            intent.putExtra(EmojiDetailActivity.CURRENT_POSITION, correctedIndex);
            intent.putExtra(EmojiDetailActivity.EMOJI_DATA, passedEmojis);

            //Fire marketingEvent
            new CountDownTimer(200, 200) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = emoji.toJSON();
                    } catch (JSONException e) {
                        Log.e("","Couldn't parse emoji" + emoji.getId() + " to JSONObject in " + getClass().getCanonicalName());
                    }
                    // Same 200 ms delay as the locked path, but it logs the purchased-content key
                    // before opening the detail.
                    MarketingEventManager.shared.tappedAction(MarketingEventManager.key_ContentShow_purchased, jsonObject, CategoryDetailActivity.this.getApplicationContext());

                    //Pass the intent
                    CategoryDetailActivity.this.startActivity(intent);
                }
            }.start();
        }
    }

    private void setOnItemClickListener() {

        EmojisAdapter.OnItemClickListener onItemClickListener = new EmojisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                //Manage kiss rate dialog
                if (position >= 3 && !alreadyRatedToday() && presenter.getEmojis().get(position).isCurrentlyFree()) {
                    showKissRate();

                } else {
                    loadEmojiDetail(presenter.getEmojis().get(position));
                }
            }
        };
        emojisAdapter.setOnItemClickListener(onItemClickListener);

    }

    public void showKissRate() {
        Intent intent = new Intent(this, KissRateActivity.class);
        // onActivityResult keys on the value 999 to record the rating time.
        startActivityForResult(intent, 999);
    }

    /**
     * Returns true only when a stored time exists and is less than five days old. The first call
     * finds no stored time, writes the current time and returns false, so a prompt shown then is
     * followed by five days in which further calls return true.
     */
    public boolean alreadyRatedToday() {
        boolean rated = false;

        long lastDay = getSharedPreferences("KissRate", MODE_PRIVATE).getLong("KissRate", 0);
        if (lastDay == 0) {
            SharedPreferences sharedPreferences = getSharedPreferences("KissRate", MODE_PRIVATE);           //0 for private mode

            sharedPreferences.edit().putLong("KissRate", System.currentTimeMillis()).apply();
        } else {
            Date lastDayDate = new Date(lastDay);
            Date today = new Date();

            //Five days in milliseconds
            long diff = today.getTime() - lastDayDate.getTime();
            // 5 × 24 × 60 × 60 × 1000 = 432000000 ms.
            if (diff < 432000000L) {
                rated = true;
            }
        }
        return rated;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
    }

    private void loadCategory(int pos) {
        // Skips setCurrentCategory when pos equals the last loaded position. newPos starts at the
        // category the screen opened on.
        if(pos != newPos) {
            newPos = pos;
            // The presenter changes its current category here; the grid and count label only
            // refresh when handleEvent or onResume call the reload methods.
            presenter.setCurrentCategory(pos);
        }
    }

    public void reloadEmojisCountTv () {
        // Shows the current category's emoji count followed by the localized "emojis" word.
        emojisCount_tv.setText(String.valueOf(presenter.currentCategory.getEmojis().size() + " " + getString(R.string.emojis)));
    }

    public void reloadCategoryData()
    {
        reloadEmojisCountTv();
        // Rebinds the tab cells, for example so that lock state can show on each tab after a
        // purchase.
        rvTabs.getAdapter().notifyDataSetChanged();
    }

    public void reloadEmojiData() {
        rvStickers.getAdapter().notifyDataSetChanged();
    }

    private void checkUnhandledExternalEvent() {
        // The pending request is read from the shared manager and cleared with handledEvent once
        // acted on, so each request is applied only once.
        ExternalInvocationEvent event = ExternalInvocationManager.shared.unhandledEvent;

        if(event instanceof ExternalInvocationEvent_Emoji) {
            //Check if need to change category
            if(!((ExternalInvocationEvent_Emoji)event).getCategory().getId().equals(presenter.currentCategory.getId())) {
                int pos = presenter.getCategoryIndex(((ExternalInvocationEvent_Emoji) event).getCategory());
                rvTabs.smoothScrollToPosition(pos);
                loadCategory(pos);
            }

            loadEmojiDetail(((ExternalInvocationEvent_Emoji)event).getEmoji());
            ExternalInvocationManager.shared.handledEvent();

        } else if(event instanceof ExternalInvocationEvent_Category) {
            // A category request only scrolls the strip; the idle scroll listener then loads that
            // category.
            rvTabs.smoothScrollToPosition(presenter.getCategoryIndex(((ExternalInvocationEvent_Category) event).getCategoryEntity()));
            ExternalInvocationManager.shared.handledEvent();
        }
    }

    @Override
    public void handleEvent(String name, @Nullable Object additionalData) {
        super.handleEvent(name, additionalData);
        // Whichever of the two purchase events arrives, the label is hidden, without checking
        // which category was bought.
        toggleCategoryPurchased(true);

        //Check if all is good
        if(rvStickers.getAdapter() != null && rvTabs.getAdapter() != null) {
            reloadEmojiData();
            reloadCategoryData();
        }
    }

    private void toggleCategoryPurchased(boolean isPurchased) {
        if(isPurchased) {
            //Hide the purchase textView
            purchased_tv.setVisibility(View.INVISIBLE);
        } else {
            //Show the purchase textView
            purchased_tv.setVisibility(View.VISIBLE);
            purchased_tv.setText(getString(R.string.category_obtain));
            purchased_tv.setTextColor(getResources().getColor(R.color.black));
        }
    }

    //Override the onActivityResult for the KissRate dialog
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code, not the request code, is compared with 999. A match stores the current
        // time as the rating time that alreadyRatedToday reads; any other result goes to the base
        // class.
        if(resultCode == 999) {
            Date day = new Date();
            SharedPreferences sharedPreferences = getSharedPreferences("KissRate", MODE_PRIVATE);           //0 for private mode

            sharedPreferences.edit().putLong("KissRate", day.getTime()).apply();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
