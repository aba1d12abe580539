/*
 * Purchase screen offering the full version and per-category packs, with a horizontal snapping
 * carousel of the categories from HomeActivity's presenter. onCreate starts an ActivityCheckout,
 * then builds the views and click handlers, then subscribes to PurchaseManager's two purchase
 * events; handleEvent closes the screen on any delivered event. The carousel has one padding
 * position at each end, so adapter position p shows category p-1. When a scroll comes to rest, the
 * listener pushes it back off the padding or records the centred category and updates the pack
 * button. Purchase results go to PurchaseManager, which posts the events that end this screen.
 */
package com.callavo.fernandoalonso.Core.InApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.EventManager.EventReceiver;
import com.callavo.fernandoalonso.Entity.CategoryEntity;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.Home.Presenter.HomePresenter;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.ResponseCodes;

public class BuyFullVersionActivity extends AppCompatActivity implements EventReceiver {

    /**
     * A category index from the intent; the carousel position for it is this plus one, because of
     * the leading padding item.
     */
    int initialPosition = 0;
    boolean noAds = false;
    Button closeActivityBtn;
    TextView buyPackBtn;
    TextView buyAdsBtn;
    ImageView noAdsImage;
    RecyclerView rv_pagerCategories;
    PackPagerAdapter categoryPagerAdapter;
    HomePresenter presenter;
    LinearLayoutManager mLayoutManager;
    TextView text1;
    TextView text2;
    TextView text3;
    LinearLayout ll_bot;
    LinearLayout ll_buyPackBtn;
    /**
     * Null until the carousel first comes to rest on a real category position.
     */
    CategoryEntity currentCategory;
    /**
     * Started in onCreate and stopped in onDestroy; onActivityResult must reach it for a purchase
     * flow to finish.
     */
    private ActivityCheckout mCheckout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullversion);

        // Defaults to the first category when the extra is missing.
        initialPosition = getIntent().getIntExtra("CATEGORY_POSITION", 0);
        noAds = getIntent().getBooleanExtra("NOADS", false);


        // The Billing object is shared through the application, so every screen's checkout uses
        // the same one.
        final Billing billing = MyApplication.get(this).getBilling();
        mCheckout = Checkout.forActivity(this, billing);
        // Started before addEvents wires the buttons, so a click can open a purchase flow.
        mCheckout.start();

        this.initViews();
        this.addEvents();

        // EventManager holds this activity weakly, so these subscriptions do not keep it alive
        // after it finishes.
        EventManager.shared.subscribeTo(PurchaseManager.PurchaseFullVersionEvent, this);
        EventManager.shared.subscribeTo(PurchaseManager.PurchaseCategoryEvent, this);

    }

    private void initViews() {

        // Relies on HomeActivity.activity being set; the presenter supplies the category list for
        // the carousel and the scroll listener.
        this.presenter = HomeActivity.activity.getPresenter();

        this.ll_bot = findViewById(R.id.bottom);
        this.ll_buyPackBtn = findViewById(R.id.ll_buyPackBtn);
        this.text1 = (TextView) findViewById(R.id.tv_fullversion_desc_text1);
        this.text2 = (TextView) findViewById(R.id.tv_fullversion_desc_text2);
        this.text3 = (TextView) findViewById(R.id.tv_fullversion_desc_text3);
        this.buyAdsBtn = (TextView) findViewById(R.id.buyFullversion_btn);
        this.buyPackBtn = (TextView) findViewById(R.id.buyPack_btn);
        this.buyAdsBtn.setTypeface(HomeActivity.MAIN_FONT);
        this.buyPackBtn.setTypeface(HomeActivity.MAIN_FONT);
        this.noAdsImage = (ImageView) findViewById(R.id.noAdsImage);
        this.mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.categoryPagerAdapter = new PackPagerAdapter(this, this.presenter);
        this.closeActivityBtn = (Button) findViewById(R.id.closeActivityButton);
        this.closeActivityBtn.setTypeface(HomeActivity.ICON_FONT);
        this.rv_pagerCategories = (RecyclerView) findViewById(R.id.rv_pagerCategories);
        this.rv_pagerCategories.setAdapter(categoryPagerAdapter);
        this.rv_pagerCategories.setLayoutManager(this.mLayoutManager);

        TextView tick3 = (TextView) findViewById(R.id.tick3);
        // A local that refers to the same view as the text3 field.
        TextView text3 = (TextView) findViewById(R.id.tv_fullversion_desc_text3);

        // The third feature line is shown only while ads are enabled in the configuration.
        if (ConfigurationManager.shared.adsEnabled) {

            tick3.setVisibility(View.VISIBLE);
            text3.setVisibility(View.VISIBLE);

        } else {

            tick3.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);

        }

        // A PagerSnapHelper makes each scroll come to rest with a single item centred.
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_pagerCategories);

        // With one category it scrolls with animation; for example, initialPosition 0 targets
        // position 1, the only category.
        if (this.presenter.getCategories().size() == 1) {

            this.rv_pagerCategories.smoothScrollToPosition(this.initialPosition + 1);

        } else {

            // Jumps without animation; the post below then centres the item, because the jump
            // alone may leave it off-centre.
            this.rv_pagerCategories.getLayoutManager().scrollToPosition(this.initialPosition + 1);

            //Para hacer que la siguiente imagen se pare en el centro
            getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    // Runs after layout, when the target view can exist; if it is still null, no
                    // correction is made.
                    View view = mLayoutManager.findViewByPosition(initialPosition + 1);

                    if (view != null) {

                        // Gives the x and y offsets needed to centre the view; a scroll is started
                        // only when one of them is nonzero.
                        int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(mLayoutManager, view);
                        if (snapDistance[0] != 0 || snapDistance[1] != 0) {

                            rv_pagerCategories.smoothScrollBy(snapDistance[0], snapDistance[1]);

                        }

                    }

                }

            });


        }

        if (Utils.isTablet(this)) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, so the checkout can finish the purchase flow and call its
        // RequestListener.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {

        mCheckout.stop();
        super.onDestroy();
    }

    private void addEvents() {

        this.buyAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click adds another subscription entry, so the event can arrive more than
                // once; since handleEvent only finishes, a repeat changes nothing.
                EventManager.shared.subscribeTo(PurchaseManager.PurchaseFullVersionEvent, BuyFullVersionActivity.this);

                mCheckout.startPurchaseFlow("inapp", ConfigurationManager.shared.fullVersionPurchaseId, null, new RequestListener<Purchase> () {
                    @Override
                    public void onSuccess(@Nonnull Purchase result) {

                        Log.e("INAPP RESULT", "Sku: " + result.sku + " state: " + result.state.toString());
                        PurchaseManager.shared.purchaseSuccessful(ConfigurationManager.shared.fullVersionPurchaseId);

                    }

                    @Override
                    public void onError(int response, @Nonnull Exception e) {

                        Log.e("INAPP FAILED", "Response: " + response + " exception: " + e.getMessage());

                        // An item that is already owned is reported as a success, so it unlocks
                        // instead of showing an error.
                        if (response == ResponseCodes.ITEM_ALREADY_OWNED) {

                            PurchaseManager.shared.purchaseSuccessful(ConfigurationManager.shared.fullVersionPurchaseId);

                        } else {

                            PurchaseManager.shared.purchaseError(ConfigurationManager.shared.fullVersionPurchaseId);

                        }

                    }

                });

            }

        });

        this.buyPackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    EventManager.shared.subscribeTo(PurchaseManager.PurchaseCategoryEvent, BuyFullVersionActivity.this);

                    // If no category has been recorded yet, currentCategory is null here and the
                    // exception is caught below.
                    mCheckout.startPurchaseFlow("inapp", currentCategory.getPurchaseId(), null, new RequestListener<Purchase>() {
                        @Override
                        public void onSuccess(@Nonnull Purchase result) {

                            Log.e("INAPP RESULT", "Sku: " + result.sku + " state: " + result.state.toString());

                            PurchaseManager.shared.purchaseSuccessful(currentCategory.getPurchaseId());

                        }

                        @Override
                        public void onError(int response, @Nonnull Exception e) {

                            Log.e("INAPP FAILED", "Response: " + response + " exception: " + e.getMessage());

                            if (response == ResponseCodes.ITEM_ALREADY_OWNED) {

                                PurchaseManager.shared.purchaseSuccessful(currentCategory.getPurchaseId());

                            } else {

                                PurchaseManager.shared.purchaseError(currentCategory.getPurchaseId());

                            }

                        }

                    });

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        });

        this.closeActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }

        });

        // Only the idle state does any work; dragging merely hides the pack button.
        this.rv_pagerCategories.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        ll_buyPackBtn.setVisibility(View.VISIBLE);

                        // Returns -1 when no item is fully visible, and no branch below matches
                        // that.
                        int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();

                        // Example with 3 categories: positions run from 0 to 4. Position 4 scrolls
                        // back to 3 and position 0 forward to 1, while 1 to 3 map to categories 0
                        // to 2.
                        if (pos == presenter.getCategories().size() + 1) {

                            rv_pagerCategories.smoothScrollToPosition(pos - 1);

                        } else if (pos == 0) {

                            rv_pagerCategories.smoothScrollToPosition(pos + 1);

                        } else if (pos >= 0 && pos <= presenter.getCategories().size()) {

                            // The presenter's list needs a cast to CategoryEntity.
                            currentCategory = (CategoryEntity) presenter.getCategories().get(pos - 1);
                            // The pack button reflects whether the centred category has already
                            // been bought.
                            changeViewToPurchased(PurchaseManager.shared.isCategoryPurchased(currentCategory.getPurchaseId()), buyPackBtn);

                        }

                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        // Hidden while dragging so it never shows a label for the category being
                        // left.
                        ll_buyPackBtn.setVisibility(View.INVISIBLE);

                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

        });

    }

    /**
     * v must be a TextView. A purchased pack shows the unlocked text and its button is disabled;
     * otherwise it shows the unlock text and is clickable.
     */
    public void changeViewToPurchased(boolean isPurchased, View v) {

        if (isPurchased) {

            ((TextView) v).setText(getString(R.string.tv_unlocked_pack));
            ((TextView) v).setEnabled(false);

        } else {

            ((TextView) v).setText(getString(R.string.tv_unlock_pack));
            ((TextView) v).setEnabled(true);

        }

    }

    /**
     * Ignores the name and data: either purchase event, delivered on the main thread, closes the
     * screen.
     */
    @Override
    public void handleEvent(String eventName, @Nullable Object additionalData) {

        finish();

    }

}
