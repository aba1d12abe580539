/*
 * Singleton that opens a billing purchase flow for a product ID and reports the outcome to
 * PurchaseManager. buyProduct binds a new ActivityCheckout to the activity it is given, stopping
 * any earlier one. That activity must forward onActivityResult here for the flow to complete. The
 * constructor keeps the activity but not the keys, and buyProduct uses its own activity argument
 * instead.
 */
package com.callavo.fernandoalonso.Core.InApp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.callavo.fernandoalonso.MyApplication;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.ResponseCodes;

public class InApp {

    public static InApp shared;
    Activity activity;
    ActivityCheckout checkout;

    public static void initialize(Activity activity, String LICENSE_KEY, String MERCHANT_KEY) {

        InApp.shared = new InApp(activity, LICENSE_KEY, MERCHANT_KEY);

    }

    public InApp(Activity activity, String LICENSE_KEY, String MERCHANT_KEY) {

        this.activity = activity;

    }

    public void buyProduct(Activity activity, final String id) {

        if (MyApplication.isDebug) {

            //BLOCKS THE CURRENT THREAD JUST TO SIMULATE THE DELAY OF A REQUEST
            try {

                // In debug builds the caller waits 2000 ms; called on the main thread, this
                // freezes the UI for that time.
                Thread.sleep(2000);

            } catch (InterruptedException e) {

                e.printStackTrace();

            }

        }

        // One purchase at a time: a flow still open from an earlier call is dropped.
        if (checkout != null) {
            checkout.stop();
        }

        // Bound to the activity passed to this call, not the one stored by the constructor.
        checkout = Checkout.forActivity(activity, MyApplication.get(activity).getBilling());
        checkout.start();

        checkout.startPurchaseFlow("inapp", id, null, new RequestListener<Purchase>() {
            @Override
            public void onSuccess(@Nonnull Purchase result) {

                Log.e("INAPP RESULT", "Sku: " + result.sku + " state: " + result.state.toString());
                PurchaseManager.shared.purchaseSuccessful(id);

            }

            @Override
            public void onError(int response, @Nonnull Exception e) {

                Log.e("INAPP FAILED", "Response: " + response + " exception: " + e.getMessage());

                // An item that is already owned counts as bought, as on the purchase screen.
                if (response == ResponseCodes.ITEM_ALREADY_OWNED) {

                    PurchaseManager.shared.purchaseSuccessful(id);

                } else {

                    PurchaseManager.shared.purchaseError(id);

                }

            }

        });

    }

    /**
     * The purchase screen answers to the activity given to buyProduct, which hands its result on
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no checkout, no flow was started here, so the result is ignored.
        if (checkout != null) {
            checkout.onActivityResult(requestCode, resultCode, data);
        }

    }

}
