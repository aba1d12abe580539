/*
 * Shows a full-screen, snapping horizontal pager of emojis with share and favorite buttons. In
 * onCreate the presenter parses the intent before the views are built, because the adapter copies
 * the presenter's list in its constructor. When a scroll settles, the listener turns the adapter
 * position into a list index by subtracting one for the leading placeholder, and it bounces the
 * pager off either placeholder. Each settled page keeps the favorite icon in sync and, when ads
 * apply, counts toward showing an interstitial. Share sends the cached image file through a
 * FileProvider URI, and onResume reacts to pending external invocation events.
 */
package com.callavo.fernandoalonso.Modules.EmojiDetail.View;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.daltetra.mcmsdk.activities.TrackingAppCompatActivity;
import com.callavo.fernandoalonso.Core.Ads.AdMob;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Category;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent_Emoji;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationManager;
import com.callavo.fernandoalonso.Managers.FavoriteManager;
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.callavo.fernandoalonso.Modules.EmojiDetail.Adapter.EmojiPagerAdapter;
import com.callavo.fernandoalonso.Modules.EmojiDetail.Presenter.EmojiDetailPresenter;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.R;

import java.io.File;
import java.util.ArrayList;

public class EmojiDetailActivity extends TrackingAppCompatActivity{

    public static String EMOJI_DATA = "EMOJI_DATA";
    public static String CURRENT_POSITION = "CURRENT_POSITION";

    EmojiPagerAdapter emojiPagerAdapter;
    EmojiDetailPresenter presenter;
    RecyclerView rvPager;
    LinearLayoutManager mLayoutManager;
    FrameLayout fl;
    AdMob adMob;
    InterstitialAd interstitialAd;
    /**
     * Static, so the count of settled pages is shared by every instance of this screen for the
     * life of the process and carries over between visits.
     */
    static int INTERSTITIAL_COUNT=0;
    int initialPosition = 0;
    Button shareButton, favButton;
    LinearLayout ll_actionButtons, ll_bot, ll_top;
    Typeface ICON_FONT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emojidetail);
        ICON_FONT = HomeActivity.ICON_FONT;

        overridePendingTransition(0, 0);
        // Index into the emoji list; the one-item placeholder offset is added when scrolling.
        initialPosition = getIntent().getIntExtra(CURRENT_POSITION,0);
        presenter = new EmojiDetailPresenter();
        presenter.initialize(this);

        // Must come before initViews, which builds the adapter from the presenter's list.
        presenter.getData(getIntent());
        initializeIntersitial();
        initViews();
        addEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUnhandledExternalEvent();
    }

    private void initViews() {
        fl = (FrameLayout) findViewById(R.id.rv_container);
        ll_actionButtons = (LinearLayout) findViewById(R.id.ll_actionButtons);
        ll_bot = (LinearLayout) findViewById(R.id.ll_botWindow);
        ll_top = (LinearLayout) findViewById(R.id.ll_topWindow);
        shareButton = (Button) findViewById(R.id.shareBtn);
        favButton = (Button) findViewById(R.id.favBtn);
        shareButton.setTypeface(ICON_FONT);
        favButton.setTypeface(ICON_FONT);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        emojiPagerAdapter = new EmojiPagerAdapter(this, presenter);
        rvPager = (RecyclerView) findViewById(R.id.rv_pagerStickers);
        rvPager.setAdapter(emojiPagerAdapter);
        rvPager.setLayoutManager(mLayoutManager);
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPager);


        // With one emoji the pager scrolls smoothly to position 1. Otherwise it jumps to the page,
        // then corrects the alignment after layout.
        if (presenter.getEmojis().size()==1) {
            rvPager.smoothScrollToPosition(initialPosition+1);
        } else {
            rvPager.getLayoutManager().scrollToPosition(initialPosition+1);
            // Posted so it runs after layout, when the target card's view exists; the snap helper
            // then gives the offset still needed to centre it. For example, initialPosition 2
            // targets adapter position 3.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    View firstView = mLayoutManager.findViewByPosition(initialPosition +1);
                    if (firstView != null) {
                        int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(mLayoutManager, firstView);

                        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                            rvPager.smoothScrollBy(snapDistance[0], snapDistance[1]);
                        }
                    }
                }
            });
        }
    }
    private void initializeIntersitial() {
        //Interstitial ads initialization
        if (!PurchaseManager.shared.isFullVersionPurchased() && ConfigurationManager.shared.isAdsEnabled()) {
            adMob = new AdMob();
            adMob.launchInterstitial(this);
            adMob.loadInterstitial();
            interstitialAd = adMob.getInterstitialAd();
        }
    }

    private void addEvents() {

        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiDetailActivity.this.finish();
            }
        });
        ll_bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiDetailActivity.this.finish();
            }
        });

        rvPager.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Buttons are hidden during a drag and shown again when the scroll settles
                        // on a real emoji.
                        ll_actionButtons.setVisibility(View.INVISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // This is -1 when no card is fully visible; -1 matches no branch, so the
                        // buttons simply reappear.
                        int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // Snap back from the placeholder items at both ends
                        if(pos == presenter.getEmojis().size()+1){
                            rvPager.smoothScrollToPosition(pos-1);
                            break;
                        }else if( pos == 0){
                            rvPager.smoothScrollToPosition(pos+1);
                            break;
                        }else if(pos>=0 && pos<=presenter.getEmojis().size()){
                            EmojiEntity currentEmoji = presenter.getEmojis().get(pos-1);
                            changeViewToFav(isFavorite(currentEmoji), favButton);
                            if (!PurchaseManager.shared.isFullVersionPurchased() && ConfigurationManager.shared.isAdsEnabled()) {
                                INTERSTITIAL_COUNT++;
                                // At 5 or more settled pages an interstitial is shown and the
                                // count reset only if one is loaded; otherwise the count stays at
                                // 5 or more, so every later settle tries again.
                                if (INTERSTITIAL_COUNT>= 5) {
                                    adMob.loadInterstitial();
                                    if (adMob.isAdLoaded()) {
                                        INTERSTITIAL_COUNT =0;
                                        adMob.showAdInterstitial();
                                    } else {
                                        adMob.loadInterstitial();
                                    }
                                }
                            }
                        }
                        ll_actionButtons.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the pager settles no item may be fully visible (-1), and the tap is ignored.
                int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Subtracting one converts the adapter position to a list index.
                EmojiEntity emoji =  presenter.getEmojis().get(pos -1);
                // The emoji is recorded as recent before sharing starts, so it is kept even if the
                // share fails.
                addToRecentsIfNeeded(emoji);
                // Failures while loading the file or building the URI are only printed; the user
                // sees nothing.
                try {
                    launchShareIntent(emoji);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                EmojiEntity emoji = presenter.getEmojis().get(pos -1);

                // Toggles the stored favorite state; both branches fade the button text from
                // transparent to white over one second and then set the matching star.
                if (!isFavorite(emoji)) {
                    addToFavorites(emoji);
                    ObjectAnimator colorAnim = ObjectAnimator.ofInt(v, "textColor", Color.TRANSPARENT, Color.WHITE);
                    colorAnim.setDuration(1000);
                    colorAnim.setEvaluator(new ArgbEvaluator());
                    colorAnim.start();

                    changeViewToFav(true, v);
                } else {
                    removeFromFavorites(emoji);
                    ObjectAnimator colorAnim = ObjectAnimator.ofInt(v, "textColor", Color.TRANSPARENT, Color.WHITE);
                    colorAnim.setDuration(1000);
                    colorAnim.setEvaluator(new ArgbEvaluator());
                    colorAnim.start();

                    changeViewToFav(false, v);
                }
            }
        });
    }

    /**
     * The star glyphs display through ICON_FONT, which initViews sets on this button.
     */
    private void changeViewToFav(boolean isFav, View v) {
        if (isFav) {
            ((Button)v).setText(getString(R.string.icon_star_2));
        }
        else {
            ((Button)v).setText(getString(R.string.icon_star_empty));
        }
    }

    private boolean isFavorite(EmojiEntity emoji) {
        ArrayList<EmojiEntity> favorites = FavoriteManager.shared.getFavoriteEmojis();
        // Membership uses EmojiEntity's equality, not identity.
        return favorites.contains(emoji);
    }

    private void launchInterstitialAd() {
        // Same ad condition as the scroll listener, but this path leaves INTERSTITIAL_COUNT
        // unchanged.
        if (!PurchaseManager.shared.isFullVersionPurchased() && ConfigurationManager.shared.isAdsEnabled()) {
            adMob.loadInterstitial();
            if (adMob.isAdLoaded()) {
                adMob.showAdInterstitial();
            } else {
                adMob.loadInterstitial();
            }
        }
    }

    private void launchShareIntent(EmojiEntity emoji) throws Exception {
        String name = Uri.parse(emoji.getImageURL()).getLastPathSegment();
        // Same folders and name as the adapter's download request, so this is the cached copy of
        // the image.
        File file = LocalStorage.shared.loadFile(new String[]{"Content","v"+emoji.getImageVersion()}, name);
        Intent intent = new Intent(Intent.ACTION_SEND);

        // The authority is the package name plus ".fileprovider"; FileProvider throws if no
        // provider is configured for that authority or the file is outside its paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type comes only from the file extension: ".gif" gives image/gif, anything else
        // image/png.
        intent.setType(name.endsWith(".gif") ? "image/gif" : "image/png");
        startActivity(Intent.createChooser(intent,getString(R.string.share_using)));

        // The interstitial is requested right after the chooser is started, so it comes up once
        // the chooser closes.
        launchInterstitialAd();
    }

    private void addToRecentsIfNeeded(EmojiEntity emojiEntity) {
        RecentsManager.shared.addIfNeeded(emojiEntity);
    }

    private void addToFavorites(EmojiEntity emoji) {
        FavoriteManager.shared.addToFavorites(emoji);
    }

    private void removeFromFavorites(EmojiEntity emoji) {
        FavoriteManager.shared.removeFromFavorites(emoji);
    }

    /**
     * Runs on every resume. A category event closes this screen. An emoji event scrolls to that
     * emoji's page, adding one for the leading placeholder, or closes the screen if the emoji is
     * not in this list.
     */
    private void checkUnhandledExternalEvent() {
        ExternalInvocationEvent unhandledEvent = ExternalInvocationManager.shared.unhandledEvent;
        if (unhandledEvent != null) {
            if (unhandledEvent instanceof ExternalInvocationEvent_Category)  {
                finish();
            }
            if (unhandledEvent instanceof ExternalInvocationEvent_Emoji) {
                int pos = (presenter.getEmojiIndex(((ExternalInvocationEvent_Emoji)unhandledEvent).getEmoji()));
                if (pos != -1 ) {
                    rvPager.smoothScrollToPosition(pos+1);
                } else {
                    finish();
                }
            }
        }
    }
}
